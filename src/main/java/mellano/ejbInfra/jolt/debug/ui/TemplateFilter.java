package mellano.ejbInfra.jolt.debug.ui;

/**
 * The file filter of the debugger's Save dialog: the mapper's filter, for the
 * debug message files
 */
public class TemplateFilter extends mellano.ejbInfra.dl.mapper.TemplateFilter
{
    public TemplateFilter()
    {
        super("Debug messages");
    }
}
