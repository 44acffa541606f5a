/*
 * Turns a request of CORBA parameters into a remote call and copies the results into a response.
 * callWait runs call, which only stores the request, then wait, which splits the service name into
 * interface and operation, gets the object from the connection, and uses the portable stream path
 * for ObjectImpl stubs or dynamic invocation otherwise. Both paths start the connection's
 * operation timer before invoking and cancel it in finally, and report a RuntimeException as
 * OperationTimeoutException when the connection's last error is the timeout code. The request and
 * response fields are shared, so call must come before wait.
 */
package mellano.ejbInfra.backend.CORBAbnd;

import mellano.ejbInfra.backend.rpc.BackendProcedure;
import mellano.ejbInfra.backend.rpc.BackendTransaction;
import mellano.ejbInfra.util.Log;

import java.util.Enumeration;
import java.util.Vector;

import org.omg.CORBA.Environment;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Streamable;

public abstract class CORBABackendProcedure implements BackendProcedure {
	private CORBARequest request = new CORBARequest();
	private CORBAResponse response = new CORBAResponse();
	/**
	 * Must be set through setConnection before wait, which uses it for the interface, the timer
	 * and the last error code.
	 */
	protected CORBABackendConnection con = null;


	/**
	 * Sends the request and waits for the response
	 */
	public void callWait(BackendTransaction tx, Object reqAsObj, Object respAsObj) throws Exception {
		// call only stores the request; the remote call itself happens in wait.
		call(tx, reqAsObj);
		wait(respAsObj);
	}

	public void call(BackendTransaction tx, Object reqObj) throws Exception {
		// Nothing is sent here; a reqObj that is not a CORBARequest fails the cast.
		request = (CORBARequest) reqObj;
	}

	private void wait(Object respAsObj, org.omg.CORBA.Object obj, String serviceName) throws Exception {
		response = (CORBAResponse) respAsObj;

		Request req = obj._request(serviceName);
		// Holds the exception helper classes, in parameter order, for matching a user exception
		// after the call.
		Vector appExceptions = new Vector();

		Enumeration parameters = request.params.elements();
		CORBAParam param = null;
		while(parameters.hasMoreElements()) {
			param = (CORBAParam) parameters.nextElement();
			org.omg.CORBA.Any any = null;
			switch (param.type) {
			case CORBAParam.IN:
				any = req.add_in_arg();
				break;
			case CORBAParam.OUT:
				// OUT and INOUT keep their Any in param.any so their values can be read back after
				// invoke; IN arguments are not read back.
				any = req.add_out_arg(); param.any = any;
				break;
			case CORBAParam.INOUT:
				any = req.add_inout_arg(); param.any = any;
				break;
			case CORBAParam.RETTYPE:
				// A TCKind gives a primitive return type and a TypeCode is used as is; any other
				// value leaves the return type unset.
				if ((param.value) instanceof TCKind)
					req.set_return_type(ORB.init().get_primitive_tc((TCKind)param.value));
					else if ((param.value) instanceof TypeCode)
						req.set_return_type((TypeCode)(param.value));
				break;
			case CORBAParam.EXCEPTION:
				Object valueEx = (param.value);
				// The value is a helper class whose static type() gives the TypeCode registered on
				// the request.
				if (valueEx instanceof java.lang.Class) {
					appExceptions.addElement(param.value);
					Class[] argClasses=new Class[0];
					java.lang.reflect.Method typeMethod = ((Class)valueEx).getMethod("type", argClasses);
					if (typeMethod!=null) {
						Object[] args = new Object[0];
						TypeCode typeCode=(TypeCode)typeMethod.invoke(valueEx, args);
						req.exceptions().add(typeCode);
					}
				}
				break;
			default:
				throw new Exception("Wrong parameter type: " + param.type);
			}

			// RETTYPE and EXCEPTION carry no argument. Integer maps to a CORBA long and Long to
			// longlong; a TCKind only sets the Any's type, so an OUT declared as tk_string gets a
			// typed but empty Any; other value types leave the Any untouched.
			if (param.type != CORBAParam.RETTYPE && param.type != CORBAParam.EXCEPTION) {
				Object val = param.value;
				if (val instanceof Streamable)
					any.insert_Streamable((Streamable) val);
				else if (val instanceof String)
					any.insert_string((String) val);
				else if (val instanceof Short)
					any.insert_short(((Short) val).shortValue());
				else if (val instanceof Integer)
					any.insert_long(((Integer) val).intValue());
				else if (val instanceof Long)
					any.insert_longlong(((Long) val).longValue());
				else if (val instanceof Float)
					any.insert_float(((Float) val).floatValue());
				else if (val instanceof Double)
					any.insert_double(((Double) val).doubleValue());
				else if (val instanceof Character)
					any.insert_char(((Character) val).charValue());
				else if (val instanceof Boolean)
					any.insert_boolean(((Boolean) val).booleanValue());
				else if (val instanceof Byte)
					any.insert_octet(((Byte) val).byteValue());
				else if (val instanceof TCKind)
					any.type(ORB.init().get_primitive_tc((TCKind) val));
			}
		}

		Log.TRACE(null, "Calling " + req.operation(), getClass().getName());
		con.startOperationTimer();
		try {
			req.invoke();
			Environment env = req.env();
			if (env!=null) { 
				Exception exn = env.exception();
				if (exn != null) {
					Log.TRACE(null, "Exception got from DII.", getClass().getName(), exn);
					// A user exception arrives wrapped; each registered helper's extract is tried
					// in order and the first that succeeds is thrown.
					if (exn instanceof org.omg.CORBA.UnknownUserException) {
						org.omg.CORBA.Any ex = ((org.omg.CORBA.UnknownUserException)exn).except;
						ex.type().name();
						Class helperClass=null;
						for (int i=0; i<appExceptions.size(); i++) {
							if (appExceptions.elementAt(i) instanceof java.lang.Class) {
								helperClass=(Class)appExceptions.elementAt(i);
								Class[] argClasses={org.omg.CORBA.Any.class};
								java.lang.reflect.Method extractMethod = helperClass.getMethod("extract", argClasses);
								if (extractMethod!=null) {
									Object[] args = {ex};
									Exception eGot=null;
									try {
										// extract on an Any of another type throws, which is
										// caught here and means the exception belongs to a
										// different helper.
										eGot=(Exception)extractMethod.invoke(helperClass, args);
									} catch (Exception ignore) {//If we cannot extract exception value, it is not ours
										Log.TRACE(null, "Failed to extract exception by helper " + helperClass + ". Ignoring.", getClass().getName(), ignore);
									}
									if (eGot!=null) {
										Log.TRACE(null, "Exception being thrown from DII.", getClass().getName(), eGot);
										throw eGot;
									}
								}
							}
						}
					}
					// Unmatched or non-user exceptions are rethrown as they are; for a
					// SystemException the minor code is logged.
					String msg = null;
					if (exn instanceof org.omg.CORBA.SystemException)
						msg = "org.omg.CORBA.SystemException. minorCode: " + ((org.omg.CORBA.SystemException)exn).minor;
					else
						msg = "Exception from DII (not an application exception)";
					Log.TRACE(null, msg, getClass().getName(), exn);
					throw exn;
				}
			}

			org.omg.CORBA.Any returnValue = req.return_value();
			// The return value is kept both under the "returnValue" key and in the returnValue
			// field.
			response.inoutParams.put("returnValue", returnValue);
			response.returnValue = returnValue;

			// Second pass after the call: every parameter goes through putValue; Streamable values
			// are filled from their Any, and TCKind ones store the raw Any under the parameter
			// name.
			parameters = request.params.elements();
			while(parameters.hasMoreElements()) {
				param = (CORBAParam) parameters.nextElement();
				response.putValue(param);
				if (param.any != null) {
					if (param.value instanceof Streamable) {
						org.omg.CORBA.portable.InputStream is = param.any.create_input_stream();
						((Streamable)param.value)._read(is);
					}
					else if (param.value instanceof TCKind)
						response.inoutParams.put(param.name, param.any);
				}
			}
		} catch (RuntimeException e) {
			// On timeout onTimeout sets the last error and closes the connection, so the resulting
			// runtime failure is reported as OperationTimeoutException wrapping the original.
			switch (con.getLastError()) {
			case CORBABackendConnection.ERR_OPERATION_TIMEOUT:
				throw new OperationTimeoutException("CORBA operation " + getServiceName() + " timed out.", e);
			default:
				throw e;
			}
		} finally {
			con.cancelOperationTimer();
		}

	}

	public void wait(Object respAsObj) throws Exception {
		response = (CORBAResponse) respAsObj;
		// service name has the form "<interface>.<method>"
		String fullName = getServiceName();
		// For example "Account.getBalance" gives interface "Account" and operation "getBalance"; a
		// name without a dot makes indexOf return -1 and substring(0, -1) throws.
		String interfaceName = fullName.substring(0, fullName.indexOf("."));
		String serviceName = fullName.substring(fullName.indexOf(".") + 1);

		org.omg.CORBA.Object obj = con.getInterface(interfaceName);
		// Objects that are not ObjectImpl stubs go through dynamic invocation instead.
		if (!(obj instanceof org.omg.CORBA.portable.ObjectImpl)) {
			wait(respAsObj, obj, serviceName);
			return;
		}

		org.omg.CORBA.portable.ObjectImpl objimpl = (org.omg.CORBA.portable.ObjectImpl)obj;
		org.omg.CORBA.portable.OutputStream os = objimpl._request(serviceName, true);
		org.omg.CORBA.portable.InputStream is = null;
		CORBAParam retParam = null;

		// IN and INOUT values are marshalled in list order, which must match the operation's
		// signature because the stream is positional; a later RETTYPE entry replaces an earlier
		// one.
		Enumeration parameters = request.params.elements();
		while (parameters.hasMoreElements()) {
		    CORBAParam param = (CORBAParam) parameters.nextElement();
		    switch (param.type) {
		    case CORBAParam.IN:
		    case CORBAParam.INOUT:
			writeParam(param, os);
			break;
		    case CORBAParam.RETTYPE:
			retParam=param;
			break;
		    }
		}

		con.startOperationTimer();
		try {
			is = objimpl._invoke(os);
			// The return value is unmarshalled first because a GIOP reply carries it before the
			// out and inout values.
			if (retParam!=null) {
				Object returnValue = readParam(retParam, is);
				if(returnValue != null) {
					response.inoutParams.put("returnValue", returnValue);
				}
				// A null result is stored in the field but not put in the map.
				response.returnValue = returnValue;
			}

			parameters = request.params.elements();
			while (parameters.hasMoreElements()) {
				CORBAParam param = (CORBAParam) parameters.nextElement();
				switch (param.type) {
				case CORBAParam.OUT:
				case CORBAParam.INOUT:
					// OUT and INOUT values are read in the same list order used when writing.
					response.putValue(param);
					Object value = readParam(param, is);
					if (value != null)
						response.inoutParams.put(param.name, value);
					break;
				}
			}
		} catch (org.omg.CORBA.portable.ApplicationException e) {
			is = e.getInputStream();
			parameters = request.params.elements();
			while (parameters.hasMoreElements()) {
				CORBAParam param = (CORBAParam) parameters.nextElement();
				// Compares the reply's repository id with each helper's static id(); the first
				// match unmarshals the exception with read and throws it, otherwise the original
				// ApplicationException is rethrown.
				if (param.type == CORBAParam.EXCEPTION && param.value instanceof java.lang.Class
						&& e.getId().equals(((Class)param.value).getMethod("id", new Class[0]).invoke(null, new Object[0])))
					throw (Exception)((Class)param.value).getMethod("read", new Class[] {org.omg.CORBA.portable.InputStream.class}).invoke(null, new Object[] {is});
			}
			throw e;
		} catch (RuntimeException e) {
			switch (con.getLastError()) {
			case CORBABackendConnection.ERR_OPERATION_TIMEOUT:
				throw new OperationTimeoutException("CORBA operation " + getServiceName() + " timed out.", e);
			default:
				throw e;
			}
		} finally {
			con.cancelOperationTimer();
			// After a timeout the reply is not released.
			if (con.getLastError() != CORBABackendConnection.ERR_OPERATION_TIMEOUT) // a timeout destroyed the ORB
				objimpl._releaseReply(is);
		}
	}

	/**
	 * Streamable values marshal themselves; boxed primitives, strings and Any map to the matching
	 * CORBA writer; other types write nothing.
	 */
	private void writeParam(CORBAParam param, org.omg.CORBA.portable.OutputStream os) {
	    Object val = param.value;
	    if (val instanceof Streamable)
		((Streamable)val)._write(os);
	    else {
		if (val instanceof org.omg.CORBA.Any)
		    os.write_any((org.omg.CORBA.Any) val);
		else if (val instanceof String) 
		    os.write_string((String) val);
		else if (val instanceof Short)
		    os.write_short(((Short) val).shortValue());
		else if (val instanceof Integer)
		    os.write_long(((Integer) val).intValue());
		else if (val instanceof Long)
		    os.write_longlong(((Long) val).longValue());
		else if (val instanceof Float)
		    os.write_float(((Float) val).floatValue());
		else if (val instanceof Double)
		    os.write_double(((Double) val).doubleValue());
		else if (val instanceof Character)
		    os.write_char(((Character) val).charValue());
		else if (val instanceof Boolean)
		    os.write_boolean(((Boolean) val).booleanValue());
		else if (val instanceof Byte)
		    os.write_octet(((Byte) val).byteValue());
	    }
	}

	/**
	 * Streamable values are filled in place and returned; a TCKind picks the primitive reader; any
	 * other value or kind returns null, which callers skip when filling the map.
	 */
	private Object readParam(CORBAParam param, org.omg.CORBA.portable.InputStream is) {
	    Object ret=null;
	    if (param.value instanceof Streamable) {
		((Streamable)param.value)._read(is);
		ret=param.value;
	    } else if ((param.value) instanceof TCKind) {
			TCKind tc = (TCKind) (param.value);
			switch (tc.value()) {
			case TCKind._tk_boolean:
			    ret = new Boolean(is.read_boolean());
			    break;
			case TCKind._tk_char:
			    ret = new Character(is.read_char());
			    break;
			case TCKind._tk_octet:
				ret = new Byte(is.read_octet());
				break;
			case TCKind._tk_short:
			    ret = new Short(is.read_short());
			    break;
			case TCKind._tk_longlong:
				ret = new Long(is.read_longlong());
				break;
			case TCKind._tk_long:
			    ret = new Integer(is.read_long());
			    break;
			case TCKind._tk_float:
			    ret = new Float(is.read_float());
			    break;
			case TCKind._tk_double:
			    ret = new Double(is.read_double());
			    break;
			case TCKind._tk_string:
			    ret = is.read_string();
			    break;
			case TCKind._tk_any:
				ret = is.read_any();
				break;
			}
		}
	    return ret;
	}

	/**
	 * Before call this is the class of the default CORBARequest created with the field.
	 */
	public Class getRequestClass() {
		return request.getClass();
	}

	public Class getResponseClass() {
		return response.getClass();
	}

	/**
	 * Nothing to release; the connection is owned elsewhere.
	 */
	public void close() throws Exception {
	}

	public abstract String getServiceName();

	/**
	 * Set the connection used to reach the CORBA interface
	 */
	public void setConnection(CORBABackendConnection con) {
		this.con = con;
	}
}
