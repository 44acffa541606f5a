package mellano.ejbInfra.dl.datatypes;

/**
 * An Interface to listen to the AttributeElement and its inner classes.
 */

public interface BaseAttributeElementListener
{
    
    
    //Care creteria for onChange:
    //each time only one field is being change.
    public void onChange(BaseAttributeElement base);

    public void onAdd(BaseAttributeElement base);

    public void onDelete(BaseAttributeElement base);
    
   
}
