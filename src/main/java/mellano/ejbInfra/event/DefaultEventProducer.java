package mellano.ejbInfra.event;

public class DefaultEventProducer implements EventListener {

    public static void main (String args[]) {
        try {

        //Parse arg list
        EventTransport transport = null;        //transport object
        String handlerClassName = null;         //name of the handler class
        String currentArg = "";
        for (int i = 0; i < args.length; i++) {
            currentArg = args [i];
            if ("-transport".equals (currentArg)) {
                transport = EventTransportFactory.getTransport (args [++i]);
            } else if ("-handler".equalsIgnoreCase (currentArg)) {
                String handlerId = args [++i];
                handlerClassName = getHandlerClassName (handlerId);
            } //end if - Parse arg list
        } //end for
        if (handlerClassName == null) {
            throw new IllegalArgumentException ("Handler identifier is not specified");
        }

        //Make sure we have valid transport object (either local or default).
        if (transport == null) {
            transport = EventTransportFactory.getDefaultTransport ();
        }
        System.out.println ("Event sent. " + transport.sendEvent (handlerClassName, args));
        } catch (Exception e) {
            e.printStackTrace ();
        }
    } //end main

    private static String getHandlerClassName (String handlerId) throws Exception {
        if ("uams".equalsIgnoreCase (handlerId)) {
            return ("mellano.ejbInfra.event.handlers.UamsEventHandler");
        } else if ("rdm".equalsIgnoreCase (handlerId)) {
            return ("mellano.ejbInfra.event.handlers.RdmEventHandler");
        } else if ("toplink".equalsIgnoreCase (handlerId)) {
            return ("mellano.ejbInfra.event.handlers.ToplinkEventHandler");
        } else if ("ejbInfra".equalsIgnoreCase (handlerId)) {
            return ("mellano.ejbInfra.event.handlers.EjbinfraEventHandler");
        }
        return (handlerId);
    } //end getHandlerClassName

    public String onEvent(String handlerClass, Object event) throws Exception {
        String handlerClassName = null;
        //Get event handler class name.
        handlerClassName = getHandlerClassName (handlerClass);

        //Dispatch event to the proper event handler class.
        EventDispatcherImpl eventDispatcherImpl = new EventDispatcherImpl();
        return (eventDispatcherImpl.dispatchEvent (handlerClassName, event));
    } //end onEvent 

    public String onEvent(String transportClass, String handlerClass, Object event) throws Exception {
        String handlerClassName = null;
            //Get event handler class name.
            handlerClassName = getHandlerClassName (handlerClass);

            //Get transport object.
            EventTransport transport = null;
            if (transportClass != null) {
                transport = EventTransportFactory.getTransport (transportClass);
            }
            
            //Make sure we've got a valid transport object.
            if (transport == null) {
                transport = EventTransportFactory.getDefaultTransport ();
            }

            //Send event using the transport object.
            return (transport.sendEvent (handlerClassName, event));
    } //end onEvent 

} //end class DefaultEventProducer
