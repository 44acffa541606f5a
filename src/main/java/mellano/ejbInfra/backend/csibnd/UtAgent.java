/*
 * Client-side CORBA stub that calls three remote operations through the dynamic invocation
 * interface. Each method builds a Request on the delegate adopted in the constructor, adds any
 * argument, declares the return TypeCode, invokes synchronously and extracts the result.
 */
package mellano.ejbInfra.backend.csibnd;

import org.omg.CORBA.Any;
import org.omg.CORBA.Request;
import org.omg.CORBA.portable.ObjectImpl;

public class UtAgent extends ObjectImpl implements org.omg.CORBA.Object
{
    public final static String[] _interfaces = {
        "IDL:UtAgentInterface:1.0"
    };

    public String[] _ids ()
    { return _interfaces; }

    public UtAgent (org.omg.CORBA.Object ref) {
        // Shares the delegate of an existing reference instead of narrowing it, so the argument
        // must be an ObjectImpl or the cast throws.
        _set_delegate(((ObjectImpl) ref)._get_delegate());
    }



     public org.omg.CORBA.Object getInterface (String service) {
        Request _req = _request("getInterface");
        // Strings over 100 characters are rejected with MARSHAL before the argument is added or
        // the request is sent; a null service passes this check.
        if (service != null && service.length() > 100)
            throw new org.omg.CORBA.MARSHAL("String out of bounds");
        _req.add_in_arg().insert_string(service);
        Any _res = _req.return_value();
        _res.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_objref));
        _req.invoke();
        return _res.extract_Object();
    }

    public int  freeInterface(org.omg.CORBA.Object ref) {
        Request _req = _request("freeInterface");
        _req.add_in_arg().insert_Object(ref);
        Any _res = _req.return_value();
        _res.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long));
        _req.invoke();
        return _res.extract_long();
     }

    public int close() {
        Request _req = _request("close");
        Any _res = _req.return_value();
        _res.type(org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long));
        _req.invoke();
        return _res.extract_long();
    }


}
