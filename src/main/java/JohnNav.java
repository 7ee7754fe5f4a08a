/*
 * Shows a collapsible outline of page links, built from a text file read from the applet's code
 * base, and turns clicks and hovers on it into page loads and highlight changes. parseFile builds
 * a tree of JohnNode objects under a label-less root, using font definitions collected from the
 * same file. paint draws the visible tree into an off-screen image, copies it to the screen and
 * then sizes the vertical scrollbar to the drawn height. Mouse handlers shift y by the scroll
 * value and find the node through nodeContains, which walks the tree in drawing order, and repaint
 * after each change.
 */
import java.applet.Applet;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class JohnNav extends Component
                implements MouseListener, MouseMotionListener, AdjustmentListener
{
        /**
         * root holds the top-level nodes; it has no label and is never drawn itself. lastMouseMove
         * and lastCurrentPage point at root when no node is hovered or current, so the code that
         * clears their flags needs no null check.
         */
        JohnNode root, lastMouseMove, lastCurrentPage;

        /**
         * Copy of the first screen Graphics passed to paint; scrollbar and mouse handlers repaint
         * through it. It stays null until AWT first paints, and paint returns at once when handed
         * null.
         */
        protected Graphics g;
        /**
         * Draws into buffer; the whole tree is painted there and then copied to the screen in one
         * drawImage.
         */
        protected Graphics pad;
        /**
         * Clip rectangle of g when it was created, used by paint to tell a resize from an ordinary
         * partial repaint.
         */
        protected Rectangle gThisBounds;
        protected Image buffer;
        /**
         * Width 200 and the drawn content height plus 40, recomputed on every paint and compared
         * with the parent height to decide whether the vertical scrollbar shows.
         */
        protected Dimension minimumSize = new Dimension(0, 0);
        Scrollbar vert, horz;


        /**
         * Registers this component for its own mouse events and for changes on both scrollbars, so
         * scrolling triggers a redraw. The scrollbars are laid out by the caller beside this
         * component.
         */
        public JohnNav(Scrollbar vert, Scrollbar horz)
        {
                // The root gets a null label, so it has no text lines and draws nothing; only its
                // children are walked.
                root =  new JohnNode(null, null, null, 0, 0, 0, null,
                                                                        0, 0, 0);
                lastMouseMove = lastCurrentPage = root;                                        
                        
                this.vert = vert;
                this.horz = horz;
                addMouseListener( this );
                addMouseMotionListener( this );
                this.vert.addAdjustmentListener( this );
                this.horz.addAdjustmentListener( this );
        }
        
        /**
         * Reads the outline text line by line. A line whose first '<' is followed by 'F' defines a
         * font; any other line with a '<' becomes a node written as <indent>label<fontName><url>,
         * where the url part is optional. Lines without '<' are ignored. A malformed part prints a
         * message and the line is skipped; an exception ends parsing but keeps the nodes already
         * added.
         */
        public void parseFile(String textFile, Applet app)
        {
                JohnNode newNode;
                BufferedReader reader = null;
                String line, indentStr,label,fontName,url;
                indentStr=label=fontName=url=null;

                Font font,boldFont;
                font=boldFont=null;

                FontMetrics metrics,boldMetrics;
                metrics=boldMetrics=null;
                int height,boldHeight,ascent,boldAscent,indent;
                height=boldHeight=ascent=boldAscent=indent=0;

                int indentPointer,labelPointer,fontPointer,urlPointer,endPointer;

                // Font name to Font, filled by font definition lines; each definition also stores
                // a bold variant under the name plus "bold".
                Hashtable fonts = new Hashtable();
                // Open parents from root down to the last added node; its size minus one is the
                // depth of that node.
                Vector stack = new Vector();
                stack.addElement(root);
                
                try{
                        // Code base text and file name are joined as plain strings, so textFile is
                        // a path relative to the code base.
                        URL parseURL = new URL(app.getCodeBase()+textFile);
                        reader = new BufferedReader(new InputStreamReader(parseURL.openStream()));
                        line = null;

                        try{
                                line = reader.readLine();
                        }
                        catch(Exception e){return;}
                        
                        while(line != null)
                        {
                                // Every per-line value is reset so a skipped line cannot carry a
                                // label or font over from the previous line; the check below
                                // relies on indentStr, label and fontName staying null unless this
                                // line set them.
                                indentStr=label=fontName=url=null;
                                font=boldFont=null;
                                metrics=boldMetrics=null;
                                height=boldHeight=ascent=boldAscent=indent=0;

                                indentPointer=line.indexOf('<');

                                if(indentPointer != -1)//indentPointer is the position of the first '<'
                                {                      //in the line (or -1 if there is none)

                                        if(line.charAt(indentPointer+1) == 'F'){
                                                fontPointer=line.indexOf('=');
                                                if(fontPointer != -1){
                                                        // The key is the text between '<' and the first '='
                                                        // in the line, including the 'F': for
                                                        // <F1=Dialog,12,plain> it is F1, and node lines name
                                                        // the font the same way.
                                                        parseFontDef(line,fontPointer,line.substring(indentPointer+1,fontPointer).trim(),fonts);
                                                }
                                                else{System.out.println("font definition without an equal sign");}
                                        }
                                        else{
                                                labelPointer=line.indexOf('>',indentPointer+1);
                                                if(labelPointer != -1){//labelPointer is the '>' closing the indent number; the label follows it up to the next '<'
                                                        indentStr=line.substring(indentPointer+1,labelPointer).trim();
                                                        fontPointer=line.indexOf('<',labelPointer+1);
                                                        if(fontPointer != -1){//fontPointer is the next '<'
                                                                label=line.substring(labelPointer+1,fontPointer);
                                                                endPointer=line.indexOf('>',fontPointer+1);
                                                                if(endPointer != -1){//endPointer is the next '>'
                                                                        fontName=line.substring(fontPointer+1,endPointer).trim();
                                                                        // A node line without a url part still gets an empty
                                                                        // string, so every parsed node has a non-null page
                                                                        // string, which JohnNode compares and measures.
                                                                        url="";
                                                                        urlPointer=line.indexOf('<',endPointer+1);
                                                                        if(urlPointer != -1){//urlPointer is the next '<'
                                                                                endPointer=line.indexOf('>',urlPointer+1);
                                                                                if(endPointer != -1){//endPointer is the next '>'
                                                                                        url=line.substring(urlPointer+1,endPointer);
                                                                                }
                                                                                url = url.trim();
                                                                        }
                                                                }
                                                                else{System.out.println("error - bad font reference");}
                                                        }
                                                        else{System.out.println("error - bad text");}
                                                }
                                                else{System.out.println("error - bad indent number");}
                                        
                                                // A node is made only when indent, label and font
                                                // name were all found; the url is optional.
                                                if(indentStr != null && label != null && fontName != null)//use indentStr,label,fontName,and url
                                                {
                                                        // Fonts are looked up by name at this point, so a
                                                        // font definition has to appear earlier in the file
                                                        // than the nodes that use it.
                                                        font = (Font)fonts.get(fontName);
                                                        metrics = getFontMetrics(font);                                        
                                                        height = metrics.getHeight();
                                                        ascent = metrics.getAscent();
                                                        // AWT scrollbars start with a unit increment of 1,
                                                        // so only the first node reaching here sets the
                                                        // steps: one line height per arrow click and three
                                                        // per page click, e.g. 48 pixels per page for a
                                                        // 16-pixel line.
                                                        if(vert.getUnitIncrement() == 1)
                                                        {
                                                                vert.setUnitIncrement( height );
                                                                vert.setBlockIncrement( height*3 );
                                                        }
                
                                                        // The bold variant is drawn when this node is the
                                                        // current page; its metrics are kept alongside the
                                                        // plain ones.
                                                        boldFont = (Font)fonts.get(fontName+"bold");
                                                        boldMetrics = getFontMetrics(boldFont);                                        
                                                        boldHeight = boldMetrics.getHeight();
                                                        boldAscent = boldMetrics.getAscent();

                                                        // Both widths are measured over the whole label
                                                        // string, including any '@' separators that JohnNode
                                                        // splits lines on.
                                                        newNode = new JohnNode(label,font,url,height,ascent,metrics.stringWidth(label),boldFont,boldHeight,boldAscent,boldMetrics.stringWidth(label));
                                                        
                                                        // Places the node by depth, root being depth 0. With
                                                        // stack [root, A], size 2: indent "1" pops A, so the
                                                        // node joins root beside A; indent "2" pops nothing
                                                        // and the node becomes A's child. When the indent
                                                        // text has more characters than the stack depth, as
                                                        // for the first node with stack [root], the number
                                                        // is not parsed and the node becomes a child of the
                                                        // last added node.
                                                        if(indentStr.length() <= stack.size()-1)
                                                        {
                                                                //pops the stack of parent nodes back to the given indent level,
                                                                //so the last element left is the parent of the new node
                                                                indent=Integer.parseInt(indentStr);
                                                                // Pops until the stack holds exactly indent entries,
                                                                // so its last element sits at depth indent-1. A
                                                                // non-numeric indent makes parseInt throw, which
                                                                // ends the whole parse through the outer catch.
                                                                while(indent <= stack.size()-1){stack.removeElementAt(stack.size()-1);}
                                                                ((JohnNode)stack.lastElement()).add(newNode);
                                                                // Pushing the new node lets the following lines nest
                                                                // under it.
                                                                stack.addElement(newNode);
                                                        }
                                                        else
                                                        {
                                                                ((JohnNode)stack.lastElement()).add(newNode);
                                                                stack.addElement(newNode);
                                                        }
                                                }
                                        }
                                }
                                
                                // A read failure ends parsing early; the finally block still
                                // closes the reader.
                                try{
                                        line = reader.readLine();
                                }
                                catch(Exception e){return;}
                        }                        
                }
                catch(Exception e){return;}
                finally{
                        // Runs on every exit, including the early returns inside the try; a
                        // failure while closing is ignored.
                        try{if(reader != null) reader.close();}
                        catch(Exception e){}
                }
        }

        /**
         * Parses the text after '=' as family, size and style, separated by commas and closed by
         * '>'. For <F1=Dialog,12,italic> it stores F1 as 12-point italic Dialog and F1bold as
         * 12-point bold italic. A missing comma or '>' prints a message and stores nothing; a size
         * that is not an integer makes parseInt throw, which ends parseFile through its outer
         * catch.
         */
        public void parseFontDef(String line, int fontPointer, String nameOfFont, Hashtable fonts)
        {
                String name,style,sizeStr;
                int sizePointer,stylePointer,endPointer,ifontStyle;
                Font newFont;
                
                sizePointer=line.indexOf(',',fontPointer+1);
                if(sizePointer != -1)
                {
                        name=line.substring(fontPointer+1,sizePointer).trim();
                        stylePointer=line.indexOf(',',sizePointer+1);
                        if(stylePointer != -1)
                        {
                                sizeStr=line.substring(sizePointer+1,stylePointer).trim();
                                endPointer=line.indexOf('>',stylePointer+1);
                                if(endPointer != -1)
                                {
                                        style=line.substring(stylePointer+1,endPointer).trim();
                                        
                                        // A style word other than the four below leaves the font
                                        // plain.
                                        ifontStyle=Font.PLAIN;
                                        if(style.equals("plain"))
                                                ifontStyle=Font.PLAIN;
                                        else if(style.equals("bold"))
                                                ifontStyle=Font.BOLD;
                                        else if(style.equals("italic"))
                                                ifontStyle=Font.ITALIC;
                                        else if(style.equals("bolditalic"))
                                                ifontStyle=Font.BOLD | Font.ITALIC;


                                        
                                        newFont=new Font(name,ifontStyle,Integer.parseInt(sizeStr));
                                        fonts.put(nameOfFont,newFont);

                                        // OR-ing in BOLD leaves bold and bold italic as they are
                                        // and adds bold to plain or italic.
                                        newFont=new Font(name,ifontStyle|Font.BOLD,Integer.parseInt(sizeStr));
                                        fonts.put(nameOfFont+"bold",newFont);
                                }
                                else{System.out.println("error- bad fontstyle");}
                        }
                        else{System.out.println("error- bad fontsize");}
                }
                else{System.out.println("error- bad fontname");}
        }

        /**
         * Calls paint without clearing the area first; the buffer covers the visible area in one
         * drawImage.
         */
        public void update(Graphics screen)
        {
                paint(screen);
        }

        /**
         * Draws the tree into the off-screen buffer with the scroll offset applied, copies the
         * buffer to the screen, then sizes and shows or hides the vertical scrollbar from the
         * drawn height.
         */
        public void paint(Graphics realScreen)
        {
                if (realScreen == null)      return;
                // The first call keeps a copy of the screen Graphics for handlers that repaint
                // outside AWT's paint calls.
                if (g == null ) {
                        g = realScreen.create();
                        gThisBounds = g.getClipBounds();
                }
                // The buffer matches the component size at creation and is rebuilt only after a
                // resize drops it.
                if ( buffer == null ) {
                        buffer = createImage(getSize().width, getSize().height);
                        pad = buffer.getGraphics();
                }       
                Rectangle clip = realScreen.getClipBounds(); // find out what we must/can update

                // A clip that differs from the stored bounds is either a partial repaint or a
                // resize; only a size change throws away g, pad and buffer and requests a fresh
                // repaint, so the next paint rebuilds them at the new size.
                if ( !clip.equals(gThisBounds) ) {
                                Dimension size = getSize();
                                // make sure it isn't the resize
                                if ( gThisBounds.width != size.width || gThisBounds.height != size.height ) {
                                        g.dispose();
                                        pad.dispose();
                                        g = null; // get the new graphics context
                                        pad = null;
                                        buffer = null;
                                        super.repaint(); // call the repaint with fixed params
                                        return;
                                }
                }
        
                // Clears from the buffer's origin over the clip's width and height, then sets the
                // foreground colour that plain nodes draw with.
                pad.setColor(getBackground());
                pad.fillRect(0,0,clip.width,clip.height);
                pad.setColor(getForeground()); 

                Point pointLocation = new Point();
                
                // With the scrollbar shown, drawing starts above the top by the scroll value, so
                // scrolled-away rows fall outside the buffer.
                if(vert.isVisible())
                {
                        pointLocation.y = -vert.getValue();
                }
                // Each top-level node returns the point just below itself and its expanded
                // children, which becomes the start of the next one.
                for(int i=0;i<root.children.size();++i)
                {
                        pointLocation=((JohnNode)root.children.elementAt(i)).draw(pad,pointLocation);
                        pointLocation.x=0; // reset to the left start...
                }
                // Adding the scroll value back makes y the full content height whatever the scroll
                // position: start -100, bottom 400, height 500.
                if(vert.isVisible())
                {
                        pointLocation.y += vert.getValue();
                }
                
                realScreen.drawImage(buffer, 0,0,null);
                
                // With content 500 high the minimum is 540; in a parent 300 high the scrollbar
                // gets a visible amount of 300 and a maximum of 540, so it scrolls through 240
                // pixels.
                minimumSize.setSize(200,pointLocation.y+40);
                Dimension size = getParent().getSize();
                int value = 0;
                if( minimumSize.height > size.height )
                {        
                        // The current value is kept unless it is above the new maximum, so
                        // expanding or collapsing nodes does not jump back to the top.
                        value = vert.getValue();
                        // make sure that we stay where we were or within bounds...
                        if( value > minimumSize.height )
                                value = minimumSize.height;
                        vert.setValues(value, size.height, 0, minimumSize.height);
                        vert.setVisible(true);  
                        vert.invalidate();
                        getParent().validate();
                } else
                        {
                                // Content fits, so the scrollbar hides; later paints then draw
                                // without a scroll offset.
                                vert.setVisible(false);
                                vert.invalidate();
                                getParent().validate();
                        }
        }

        /**
         * Redraws with the stored Graphics whenever either scrollbar moves; before the first AWT
         * paint sets g this does nothing.
         */
        public void adjustmentValueChanged(AdjustmentEvent e) {
                paint(g);
        }

        /**
         * Maps a content y coordinate to the visible node whose row contains it. It resets the
         * shared JohnNode.currentY and lets each top-level node advance it in drawing order;
         * returns null when y lies outside every row.
         */
        public JohnNode nodeContains(int y)
        {
        JohnNode returnedNode = null;
                JohnNode.currentY = 0;
                for(int i=0;i<root.children.size();++i)
                {
                        returnedNode = ((JohnNode)root.children.elementAt(i)).nodeContains(y);
                        if(returnedNode != null)
                                return returnedNode;
                }
                return null;
        }

        public void mouseClicked(MouseEvent e) {
        }
        public void mouseEntered(MouseEvent e) {
        }
        /**
         * Leaving the component clears any hover highlight and repaints; the cursor is not changed
         * here.
         */
        public void mouseExited(MouseEvent e) {
                if( lastMouseMove != root )
                {
                        lastMouseMove.rolledOver = false;
                        lastMouseMove = root;
                        paint (g);
                }
        }
        /**
         * Shifts the click into content coordinates, finds the node on that row and acts by x: at
         * or left of the label's left edge it toggles the children, or opens the page of a node
         * without children; further right, up to the end of the label, it opens the node's page.
         */
        public void mousePressed(MouseEvent e) {
                int ypos = e.getY();
                JohnNode returnedNode;
                if(vert.isVisible())
                {
                        ypos += vert.getValue();
                }
                returnedNode = nodeContains(ypos);
                if(returnedNode != null)
                {
                        // drawX is the label's left edge from the last draw, so the arrow and
                        // indent area left of it triggers the toggle.
                        if(e.getX() <= returnedNode.drawX)//make this the left trigger
                        {
                                returnedNode.changeVisibleChildren(this);
                                paint(g);
                        }
                        else if((e.getX() <= returnedNode.drawX+returnedNode.drawWidth) &&
                                (((returnedNode.children == null) && (returnedNode.drawX <= e.getX())) || 
                                ((returnedNode.children != null) && (returnedNode.drawX-JohnNode.indent <= e.getX()))))
                        {
                                // Reached only for x beyond drawX, so clicking the text of a node
                                // with children opens its own page without expanding it.
                                returnedNode.openPage(this);
                                paint(g);
                        }
                }
        }
        public void mouseReleased(MouseEvent e)
        {
        }
        public void mouseDragged(MouseEvent e) {
        }
        /**
         * Hovering over a label's text span highlights it and shows the hand cursor; moving over
         * rows with no node changes nothing.
         */
        public void mouseMoved(MouseEvent e) {
                int ypos = e.getY();
                JohnNode returnedNode;
                if(vert.isVisible())
                {
                        ypos += vert.getValue();
                }
                returnedNode = nodeContains(ypos);
                if(returnedNode != null)
                {
                        if((returnedNode.drawX <= e.getX()) && (e.getX() <= returnedNode.drawX+returnedNode.drawWidth))
                        {
                                // Repaints only when the hovered node changes, not on every move
                                // within the same label.
                                if( lastMouseMove != returnedNode )
                                {
                                        lastMouseMove.rolledOver = false;
                                        returnedNode.rolledOver = true;
                                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                                        lastMouseMove = returnedNode;
                                        paint (g);
                                }
                        } else {
                                // Off the label but on a node's row, the highlight is cleared once
                                // and the cursor goes back to default.
                                if( lastMouseMove != root )
                                {
                                        lastMouseMove.rolledOver = false;
                                        lastMouseMove = root;
                                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        paint (g);
                                }
                        }
                }
        }

        /**
         * Moves the current-page mark to current and repaints; a repeat call for the same node
         * does nothing. Called after a page opens and from setSelection.
         */
        public void drawCurrentPage(JohnNode current)
        {
                if( lastCurrentPage != current )
                {
                        lastCurrentPage.setCurrentPage(false);
                        current.setCurrentPage(true);
                        lastCurrentPage = current;
                        paint (g);
                }
        }

        /**
         * Marks the first node, in depth-first order, whose page string equals url; hidden nodes
         * can match too, and their parents are not expanded.
         */
        public void setSelection( String url )
        {
                for(int i=0;i<root.children.size();++i)
                {
                        if( ((JohnNode)root.children.elementAt(i)).setSelection(this, url) )
                                return;
                }
        }
}
