/*
 * Base class for beans that keeps the container's EJB context and uses it to name and check the
 * caller. On its first setContext call across all instances, it also builds the connection getter
 * that DlRpc shares, from a class name in the container properties.
 */
package mellano.ejbInfra.bean;

import mellano.ejbInfra.dl.ConnectionGetter;
import mellano.ejbInfra.dl.DefaultConnectionGetter;
import mellano.ejbInfra.dl.DlRpc;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.util.Log;

import java.security.Principal;
import java.util.Properties;

import javax.ejb.EJBContext;

public class CommonBean
 {
	protected EJBContext  context; 

	//support for JTS enable getting
	protected void setContext(EJBContext context)
	 {
		 this.context=context;
		 
		 // The class-wide lock keeps concurrent beans from building the shared getter twice; once
		 // it is set, later calls skip it.
		 synchronized(CommonBean.class)
		  {
		    if(DlRpc.s_connectionGetter==null)
		     {
		     	ContainerContext.getInstance();		     	
		     	Properties prop=ContainerContext.getProperties();
		     	try {		    		
		     	  String clazz=prop.getProperty("mellano.system.ConnectionGetterClass");
		        // With no configured class name, DefaultConnectionGetter is used.
		        if(clazz==null)
		         {
		          clazz=DefaultConnectionGetter.class.getName();
		         };
		        DlRpc.s_connectionGetter=(ConnectionGetter)Class.forName(clazz).newInstance();          
		       }catch(Exception e){
		         Log.log(getSessionId(), "ejbInfra_CAN_NOT_INSTANTIATE_JTS_ENABLE_GETTER",null,null,e);		        
		       }; 
		     }; 
		   }; 
	 }; 

	protected String getSessionId() 
	 { 
		String id="UNKNOWN_SESSION"; 
		Principal p; 
		if(context!=null) 
		 {
			   try 
			    { 
						p=context.getCallerPrincipal(); 
						if(p==null) 
						 { 	 
							 id="UNKNOWN_SESSION"; 
						 } 
						else 
					   { 	 
					     id=p.getName(); 
					   } 
			    } catch (IllegalStateException ie) 
			    { 
					  id="UNKNOWN_SESSION"; 
				  }; 
			}; 
		return id; 
	 }; 

	/**
	 * Requires setContext to have run first, since it reads the context directly.
	 */
	protected final boolean isCallerInRole(String roleName)
   { 
   	 return context.isCallerInRole(roleName); 
   };   
 };
