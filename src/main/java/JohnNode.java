/*
 * Holds one entry of the navigation outline and does its drawing, hit testing and page opening. A
 * label may span several lines, split at '@'. draw and nodeContains walk the tree in the same
 * order with the same row height, textHeight per line plus vgap, and descend only into children
 * whose first child is visible, so a y found by one matches a row drawn by the other. Static
 * fields hold the applet, images, colours and a running y cursor shared by every node.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class JohnNode
{
        /**
         * Arrow images for collapsed and expanded branches and the text colours, shared by all
         * nodes and set by the applet before drawing.
         */
        static Image closed = null;
        static Image expand = null;
        static Color roll = null;
        static Color fg = null;
        static Color selection = null;

        static Applet app = null;
        /**
         * Top of the next row during nodeContains; JohnNav resets it to 0 before each search.
         */
        static int currentY;
        /**
         * drawX is the label's left x from the latest draw, used by mouse hit tests; drawWidth is
         * the label's pixel width.
         */
        int drawX,drawWidth;
        int drawSelWidth;
        /**
         * vgap is the gap under each row; indent is the horizontal step per tree level and the
         * room left for the arrow, set to 14 by the first constructor call.
         */
        static int vgap=6,indent;
        String label;
        Font font;
        Font selfont;
        String htmlPage;
        /**
         * A branch counts as expanded when its first child is visible, since the toggle sets all
         * children alike.
         */
        boolean visible;
        Vector children;
        int textHeight;
        int textBaseLine;
        int textSelHeight;
        int textSelBaseLine;

        private String[] lines;
        private int num_lines;

        boolean rolledOver = false, currentPage = false;

        public JohnNode(String label, Font font, String hrefinfo,
                        int textHeight, int textBaseLine, int width,
                        Font selfont,
                        int textSelHeight, int textSelBaseLine, int selWidth)
        {
                this.label = label;
        if (label != null)
        {
                // "Getting@Started" gives two lines; a label of only '@' characters gives none, so
                // no text is drawn but the row still takes vgap height.
                StringTokenizer toks = new StringTokenizer(label, "@");
                num_lines = toks.countTokens();
                lines = new String[num_lines];
                for (int z=0; z<num_lines; z++)
                {
                    lines[z] = toks.nextToken();
                }
        }
                this.font = font;
                this.selfont = selfont;
                this.htmlPage = hrefinfo;
                this.textHeight = textHeight;
                this.textSelHeight = textSelHeight;
                this.textBaseLine = textBaseLine;
                this.textSelBaseLine = textSelBaseLine;
                this.drawWidth = width;
                this.drawSelWidth = selWidth;
                visible=false;
                if(indent == 0)
                {
                        indent = 14;
                }
        }
        
        public void add(JohnNode child)
        {//this adds a child node below this node
                if(children == null){
                        children=new Vector();
                }
                children.addElement(child);
        }

        /**
         * Draws the arrow, when the node has children, and the label lines at paintLocation, then
         * any expanded children one indent further right. paintLocation's y is advanced as a side
         * effect. Returns the left x and the y where the next sibling starts.
         */
        public Point draw(Graphics pad, Point paintLocation)
        {
                // Starts one indent right and one line plus vgap down; further lines are added
                // after drawing.
                Point original = new Point(paintLocation.x+indent, paintLocation.y+textHeight+vgap);
                boolean expanded = false;
                if(children != null)
                {
                        if(((JohnNode)children.elementAt(0)).visible)
                        {
                                pad.drawImage(JohnNode.expand,paintLocation.x,paintLocation.y,null);
                                expanded=true;
                        }
                        else
                        {
                                pad.drawImage(JohnNode.closed,paintLocation.x,paintLocation.y,null);
                        }
                }

                // The current page uses the selection colour and bold font; a hovered node uses
                // the rollover colour with its normal font.
                if( currentPage )
                {
                        pad.setColor(JohnNode.selection);
                        pad.setFont(selfont);
                }
                else
                {
                        pad.setFont(font);
                        if( rolledOver )
                        {
                                pad.setColor(JohnNode.roll);
                        }
                }
        
                for (int x=0;x<num_lines;x++)
                {
                        pad.drawString( lines[x],
                                                                         paintLocation.x+indent,
                                                                         paintLocation.y+textBaseLine);
                        paintLocation.y+=textHeight;
                        drawX = paintLocation.x+indent;
                }

                // Puts the shared colour back to the foreground so the next node starts plain.
                if( rolledOver || currentPage )
                {
                        pad.setColor( JohnNode.fg );
                        if( currentPage )
                                pad.setFont( selfont );
                }
        
                // With textHeight 16 and two lines starting at y 0: 0+16+6 is 22, plus 16 for the
                // second line gives 38, which is 2*16+6, the same row height nodeContains uses.
                original.y+=(textHeight*(num_lines-1));
                if(expanded){original=drawChildren(pad, original);}
                original.x=paintLocation.x;//original.x = global left

                return original;                                                //this returns original, equivalent to the bottom left corner coordinates  
                                                                                //of the graphics area drawn into for this node and all children
        }
        
        public Point drawChildren(Graphics pad, Point paintLocation)
        {//draws each child below the previous one, all starting at the same left edge
                Point original = new Point(paintLocation.x, paintLocation.y);
                for(int i=0;i<children.size();++i)
                {
                        original=((JohnNode)children.elementAt(i)).draw(pad, original);
                        original.x=paintLocation.x;                        
                }
                return original;
        }

        /**
         * Click left of the label: a branch shows or hides all its children at once, based on the
         * first child's state; a node without children opens its page instead.
         */
        public void changeVisibleChildren(JohnNav nav)
        {
                int i;
                boolean show = true;
                if(children != null)
                {
                        if(((JohnNode)children.elementAt(0)).visible){
                                show=false;}
                        for(i=0;i<children.size();++i)
                        {
                                ((JohnNode)children.elementAt(i)).visible=show;
                        }
                }
                else 
                {
                        // A page string of one character or less, such as the empty string from a
                        // line without a url, opens nothing.
                        if( app != null && htmlPage.length() > 1 )
                        try
                        {
                                // The page is shown in the frame or window named topic, and the
                                // current-page mark moves only after that call succeeds.
                                app.getAppletContext().showDocument(new URL(app.getCodeBase()+htmlPage), "topic" );
                                nav.drawCurrentPage(this);
                        }
                        catch( Exception e )
                        {
                                System.out.println(e);
                                e.printStackTrace();
                        }
                }
        }

        /**
         * Opens this node's page when one is set, whether or not it has children, and marks it as
         * current; children's visibility is not changed.
         */
        public void openPage(JohnNav nav)
        {
                if(children == null)
                {
                        if( app != null && htmlPage.length() > 1 )
                        try
                        {
                                 app.getAppletContext().showDocument(new URL(app.getCodeBase()+htmlPage), "topic");
                                 nav.drawCurrentPage(this);
                        }
                         catch( Exception e )
                        {
                                 System.out.println(e);
                                 e.printStackTrace();
                        }
                }
                else if( app != null && htmlPage.length() > 1 )
                        try
                        {
                        app.getAppletContext().showDocument(new URL(app.getCodeBase()+htmlPage), "topic");
                        nav.drawCurrentPage(this);
                        }
                        catch( Exception e )
                        {
                        System.out.println(e);
                        e.printStackTrace();
                        }

        }

        /**
         * Tests whether y lies in this node's row, which begins at the shared currentY, then
         * advances currentY past the row and searches visible children. Rows are half-open: with
         * currentY 0, textHeight 16, one line and vgap 6, y 0 through 21 match and the next row
         * starts at 22.
         */
        public JohnNode nodeContains(int y)
        {
                if( (currentY <= y) && 
                        (y < currentY+(textHeight * num_lines)+vgap ) )
                {
                        return this;
                }
                currentY += ((textHeight * num_lines) + vgap);
                if(children == null)
                {
                        return null;
                }
                else if(((JohnNode)children.elementAt(0)).visible)
                {
                        JohnNode returnedNode = null;
                        for(int i=0;i<children.size();++i)
                        {
                                returnedNode = ((JohnNode)children.elementAt(i)).nodeContains(y);
                                if(returnedNode != null)
                                        return returnedNode;
                        }
                        return null;
                }
                return null;
        }

        /**
         * Depth-first search for the node whose page equals url, checking this node before its
         * children and stopping at the first match.
         */
        public boolean setSelection( JohnNav nav, String url )
        {
                int i;
                if( htmlPage.equals(url) )
                {
                        nav.drawCurrentPage(this);
                        return true;
                }
                if(children == null )
                {
                        return false;
                }
                for(i=0;i<children.size();++i)
                {
                        if( ((JohnNode)children.elementAt(i)).setSelection(nav, url) )
                                return true;
                }
                return false;
        }

        public void setCurrentPage( boolean state )
        {
                currentPage = state;
        }
}
