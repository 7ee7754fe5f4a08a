/*
 * Applet that reads colours and arrow images from its parameters, stores them in JohnNode's shared
 * fields, lays out the outline component beside a vertical scrollbar and loads the outline file.
 * setSelection marks the entry matching a full page address.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.MediaTracker;
import java.awt.Scrollbar;

public class NavBar extends Applet {
        JohnNav nav;

        public void init() {
                // Colour parameters go through Color.decode, which takes numeric forms such as
                // #FFFFFF; the background defaults to white.
                String temp = getParameter( "bkColor" );
                Color c = null;
                if( temp != null )
                {
                        c = Color.decode( temp );
                }
                if( c == null )
                {
                        c = Color.white;
                }
                setBackground( c );
                Color background = c;

                temp = getParameter( "fgColor" );
                c = null;
        if( temp != null )
        {
                c = Color.decode( temp );
        }
        if( c == null )
                c = Color.black;
                setForeground( c );
                JohnNode.fg = c; // this is a static variable
                Color foreground = c;

        temp = getParameter( "rolloverColor" );
        c = null;

        if( temp != null )
        {
                c = Color.decode( temp );
        }
        if( c == null )
                c = Color.blue;

        JohnNode.roll = c;


        temp = getParameter( "selectionColor" );
        c = null;

        if( temp != null )
        {
                c = Color.decode( temp );
        }
        if( c == null )
                c = Color.black;

        JohnNode.selection = c;

        setLayout( new BorderLayout() );

        // Nodes use this static applet to resolve page paths and show documents, so it is set
        // before the outline is built.
        JohnNode.app = this;

        String arrows = getParameter("arrow");
        if(arrows == null)
                arrows="arrow.gif";
        String arrowsp = getParameter("arrowp");
        if(arrowsp == null)
                arrowsp="arrowp.gif";

        // Waits for both arrow images so they are loaded before the first draw; an interrupted
        // wait is ignored.
        MediaTracker track = new MediaTracker(this);
        JohnNode.closed = getImage( getCodeBase(), arrows );
        JohnNode.expand = getImage( getCodeBase(), arrowsp );
        track.addImage( JohnNode.expand, 0 );
        track.addImage( JohnNode.closed, 1 );
        try{
                track.waitForAll();
        }
        catch( Exception e ) {}

        Scrollbar horz = new Scrollbar( Scrollbar.HORIZONTAL );
        horz.setVisible( false );
        add( "South", horz );

        Scrollbar vert = new Scrollbar( Scrollbar.VERTICAL );
        add( "East", vert );

        nav = new JohnNav(vert, horz);
        add( "Center", nav );

        nav.setForeground(foreground);
        nav.setBackground(background);

        // Parsing comes last because it needs the static fields above and the vertical scrollbar
        // already given to nav.
        nav.parseFile("navText.txt", this);
        }

        /**
         * Both strings are cut at their first ':', which drops the scheme. A page under the code
         * base then contains the code base text, and the rest after it is the relative path the
         * nodes store. A page outside the code base changes nothing.
         */
        public void setSelection( String url )
        {
                if( nav != null )
                {
                        String tempCodeBase=getCodeBase().toString();
                        // Example: code base a:/b/ becomes :/b/, url a:/b/c.html becomes
                        // :/b/c.html, the match is at index 0, and c.html is what the nodes are
                        // searched for.
                        tempCodeBase=tempCodeBase.substring(tempCodeBase.indexOf(":"));

                        url=url.substring(url.indexOf(":"));

                        int index=url.indexOf(tempCodeBase);
                        if (index !=-1){
                                nav.setSelection(url.substring(index+tempCodeBase.length()));
                      }
                }
        }

}
