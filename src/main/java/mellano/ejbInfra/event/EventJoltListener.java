/*
 * Command-line entry point that listens for Jolt messages and turns each one into an event. main
 * parses options into session attributes and settings, requires an address and a handler, builds
 * an EventJoltListener and subscribes it through JoltUserEvent. onReply then passes each message
 * to the configured EventListener, which is DefaultEventProducer unless -listener names another
 * class. When a transport name is set the event goes through that transport; otherwise it is
 * dispatched locally.
 */
package mellano.ejbInfra.event;

import mellano.ejbInfra.jolt.Js;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import bea.jolt.JoltReply;
import bea.jolt.JoltSessionAttributes;
import bea.jolt.JoltUserEvent;

public class EventJoltListener extends Js {

//Usage messages
public static final Usage usage = new Usage ("Usage: java mellano.ejbInfra.event.EventJoltListener " + EventJoltListener.class.getName () + " [-options]\n\nwhere options include:");
public static final Option LISTENER = new Option (usage, "-listener", "-eventListener",
                                                "-eventListener <class name>",
                                                "class name of eventListener to use by default DefaultEventProducer will be the listener;");
public static final Option TRANSPORT = new Option (usage, "-transport", "-TRANSPORT",
                            "-transport <address>",
                            "transport id to detarmain the way the event by default the application will run localy;");
public static final Option HANDLER = new Option (usage, "-handler", "-HANDLER",
                            "-handler <address>",
                            "handler class to handle the event. Customize applicative class that implements the infra EventHandler class (required);");
//Connection options
public static final Option ADDRESS = new Option (usage, "-address", "-APPADDRESS", "-address <address>",
                                                "address of JSL in format //<host>:<port> (required);");
public static final Option USER_NAME = new Option (usage, "-userName", null, "-userName <name>", "Jolt user name;");
public static final Option USER_PASSWORD = new Option (usage, "-userPassword", null, "-userPassword <password>", "Jolt user password;");

public static final Option IDLETIMEOUT = new Option (usage, "-IDLETIMEOUT", null, "-IDLETIMEOUT <sec>", "Jolt session idle timeout in seconds;");
public static final Option SENDTIMEOUT = new Option (usage, "-SENDTIMEOUT", null, "-SENDTIMEOUT <sec>", "Jolt send data timeout;");
public static final Option RECVTIMEOUT = new Option (usage, "-RECVTIMEOUT", null, "-RECVTIMEOUT <sec>", "Jolt receive data timeout.");

/**
 * Field default; main replaces it only when -listener is given.
 */
private EventListener eventListener = new DefaultEventProducer ();
/**
 * Null selects the two-argument onEvent in onReply.
 */
private String transport = null;
private String handler = null;

public static void main (String [] args) {
    try {
    // Subscription pattern; the doubled backslash yields \.UNSOLMSG, so the leading dot is matched
    // literally.
    String exp = "\\.UNSOLMSG";
    String filter = null;
    String transport = null;
    String handler = null;
    EventListener eListener = null;
    String userName = null;
    String userPassword = null;
    String address = null;
    // Gathers APPADDRESS, the timeouts and NODEFAULT; passed to the superclass constructor
    // together with the credentials.
    JoltSessionAttributes attr = new JoltSessionAttributes();

    //Parse arg list
    for (int i = 0; i < args.length; i++) {
        // Each recognised option reads its value from the next argument through ++i, which also
        // skips that value in the loop; an option given last throws
        // ArrayIndexOutOfBoundsException, printed by the outer catch.
        if (LISTENER.equals (args[i])) {
            // Loaded through the context class loader; newInstance needs an accessible no-arg
            // constructor, and the cast fails if the class does not implement EventListener.
            Class c = Thread.currentThread ().getContextClassLoader ().loadClass (args [++i]);
            eListener = (EventListener)c.newInstance ();
        } else if (TRANSPORT.equals (args[i])) {
            transport = args [++i];
        } else if (HANDLER.equals (args[i])) {
            handler = args [++i];
        } else if (ADDRESS.equals (args[i])) {
            address = args [++i];
        } else if (USER_NAME.equals (args [i])) {
            userName = args [++i];
        } else if (USER_PASSWORD.equals (args [i])) {
            userPassword = args [++i];
        } else if (IDLETIMEOUT.equals (args [i])) {
            // A non-numeric value makes parseInt throw NumberFormatException, ending startup in
            // the outer catch.
            attr.setInt ("IDLETIMEOUT", Integer.parseInt (args [++i]));
        } else if (SENDTIMEOUT.equals (args [i])) {
            attr.setInt ("SENDTIMEOUT", Integer.parseInt (args [++i]));
        } else if (RECVTIMEOUT.equals (args [i])) {
            attr.setInt ("RECVTIMEOUT", Integer.parseInt (args [++i]));
        } else if ("-NODEFAULT".equals (args[i])) {
            attr.setInt ("NODEFAULT", Integer.parseInt (args [++i]));
        } else {
            // Any unrecognised argument stops startup; for example -foo is printed and usage is
            // thrown.
            System.err.println ("Event Jolt Listenr startup - invalid option '" + args[i] + "'\n");
            throw (usage);
        }

    }

    // address is required and becomes the APPADDRESS attribute, in the //host:port form.
    if (address == null) {
        throw usage;
    } else {
        attr.setString ("APPADDRESS", address);
    }

    // handler is required, but transport may stay null, which makes onReply dispatch locally.
    if (handler == null) {
        throw usage;
    }

    EventJoltListener eventJoltListener = new EventJoltListener (attr, userName, userPassword, transport, handler);
    // Without -listener the DefaultEventProducer default stays in place.
    if (eListener != null) {
        eventJoltListener.setEventListener (eListener);
    }
    // Subscribes through eventJoltListener to messages matching exp, with filter left null; the
    // JoltUserEvent object itself is not kept.
    new JoltUserEvent (exp, filter, eventJoltListener);

    } catch (Exception e) {
        e.printStackTrace ();
    }
} 

    public void setEventListener (EventListener listener) {
        this.eventListener = listener;
    }

    public void setTransport (String transportName) {
        this.transport = transportName;
    }


    public void setHandler (String handlerName) {
        this.handler = handlerName;
    }

    /**
     * Credentials are null when -userName or -userPassword is omitted; attrs already holds
     * APPADDRESS when main calls this.
     */
    public EventJoltListener (JoltSessionAttributes attrs, String userName, String userPassword, String transportName, String handlerName) {
        super (attrs, userName, userPassword);
        this.transport = transportName;
        this.handler = handlerName;
    }

    /**
     * Exceptions from the listener are printed and swallowed, so a failing event does not leave
     * this callback.
     */
    public void onReply (JoltReply joltreply) {
        try {
            // With DefaultEventProducer, the two-argument onEvent dispatches in-process through
            // EventDispatcherImpl, while the three-argument form resolves the transport by name
            // through EventTransportFactory and falls back to the default transport.
            if (transport == null) {
                this.eventListener.onEvent (handler, joltreply.getMessage ());
            } else {
                this.eventListener.onEvent (transport, handler, joltreply.getMessage ());
            }
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

} //end class EventJoltListener
