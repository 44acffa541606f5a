/*
 * Turns the mapper's project model into XML files and back, using DOM parsing and an identity
 * Transformer. Loading starts from the project file, follows its "general" attribute to the
 * general file and its relatedClasses list to each dl file, and builds methods, services, rules,
 * attributes and links in that order. Dynamic-map entries refer to other attributes by index
 * paths. These paths are queued in pendingEntries while a method's params and return are read and
 * resolved with find once both are loaded. Saving walks the same tree, uses pathOf to turn entries
 * back into paths, and writes the general and dl files before the project file. pendingEntries is
 * per-instance state, so loads that overlap must not share one handler.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the mapper's files: the project (<Name>_prj.xml), its general
 * settings (<Name>_gen.xml) and one file per dl class (<Short>_dl.xml).
 * Plain fields are attributes, lists are elements holding <item>s; an element that
 * is missing stands for a null list.
 */
public class XMLHandler
{
    // the entries of a dynamic map, with the paths of their key and value, resolved once the method is read
    private Vector pendingEntries = new Vector();

    /**
     * Relative file names, including those stored in the project, are resolved against the process
     * working directory when the file is opened.
     */
    public ProjectElement load(String prjFile) throws Exception
    {
        Element root = read(prjFile);
        ProjectElement project = new ProjectElement();
        project.xmlFileName = prjFile;
        // A missing boolean attribute reads as false.
        project.readOnly = is(root, "readOnly");
        project.system = is(root, "system");
        project.dlClassesOutputDir = get(root, "dlClassesOutputDir");
        project.projSrc = getList(root, "projSrc");
        Vector paths = getList(root, "classPath");
        if (paths != null)
            for (int i = 0; i < paths.size(); i++)
                project.projClassPath.classpathVector.addElement(new File((String) paths.elementAt(i)));
        Element preferences = child(root, "preferences");
        if (preferences != null)
        {
            project.preferences = new PreferencesElement();
            project.preferences.backendType = get(preferences, "backendType");
        }
        if (get(root, "general") != null)
        {
            project.general = loadGeneral(get(root, "general"));
            // The parser must be updated before the dl files load, since newService asks it for
            // each service's definition.
            project.general.updateProjectParser();
        }
        project.relatedClasses = getList(root, "relatedClasses");
        // dlClasses is replaced only when the list element exists; each name is loaded in order,
        // so dlClasses index i matches relatedClasses index i.
        if (project.relatedClasses != null)
        {
            project.dlClasses = new Vector();
            for (int i = 0; i < project.relatedClasses.size(); i++)
                project.dlClasses.addElement(loadDl(project, (String) project.relatedClasses.elementAt(i)));
        }
        return project;
    }

    GeneralElement loadGeneral(String genFile) throws Exception
    {
        Element root = read(genFile);
        GeneralElement general = new GeneralElement();
        general.xmlFileName = genFile;
        general.readOnly = is(root, "readOnly");
        general.on = get(root, "on");
        general.setCustomizedServicesCreator(get(root, "customizedServicesCreator"));
        // A general file without a serviceGenerator element leaves serviceGenerator unset; save
        // then writes none.
        Element gen = child(root, "serviceGenerator");
        if (gen != null)
        {
            ServiceGeneratorElement sg = new ServiceGeneratorElement();
            sg.dir = get(gen, "dir");
            sg.jrepository = get(gen, "jrepository");
            sg.jsl = get(gen, "jsl");
            sg.appPasswd = get(gen, "appPasswd");
            sg.userPasswd = get(gen, "userPasswd");
            sg.userName = get(gen, "userName");
            sg.userRoll = get(gen, "userRoll");
            // Groups are appended in document order, which is the same order saveGeneral wrote
            // them.
            Vector groups = children(gen, "serviceGroup");
            for (int i = 0; i < groups.size(); i++)
            {
                Element e = (Element) groups.elementAt(i);
                ServiceGroup group = new ServiceGroup();
                group.javaPackage = get(e, "javaPackage");
                group.baseClass = get(e, "baseClass");
                group.prefix = get(e, "prefix");
                group.connection = get(e, "connection");
                group.defaultPool = get(e, "defaultPool");
                group.additionalOptions = get(e, "additionalOptions");
                group.transactionMode = is(e, "transactionMode");
                group.trace = is(e, "trace");
                group.verbose = is(e, "verbose");
                group.debug = is(e, "debug");
                group.ud = is(e, "ud");
                group.joltPackages = getList(e, "joltPackages");
                group.joltServices = getList(e, "joltServices");
                group.imports = getList(e, "imports");
                group.impl = getList(e, "implements");
                sg.serviceGroups.addElement(group);
            }
            general.serviceGenerator = sg;
        }
        return general;
    }

    public DlElement loadDl(ProjectElement project, String dlFile) throws Exception
    {
        Element root = read(dlFile);
        DlElement dl = new DlElement();
        // The parent is set before the methods are loaded, and each method is then given this dl
        // as its parent.
        dl.setParent(project);
        dl.xmlFileName = dlFile;
        dl.readOnly = is(root, "readOnly");
        dl.isSingleton = is(root, "singleton");
        dl.name = get(root, "name");
        dl.dlExtends = get(root, "extends");
        dl.dlImport = getList(root, "imports");
        dl.dlImplements = getList(root, "implements");
        // A missing methods element leaves methods unset, and saveDl writes no element for it, so
        // the absence survives a round trip.
        Element methods = child(root, "methods");
        if (methods != null)
        {
            dl.methods = new Vector();
            Vector list = children(methods, "method");
            for (int i = 0; i < list.size(); i++)
            {
                MethodElement method = loadMethod((Element) list.elementAt(i), project);
                method.setParent(dl);
                dl.methods.addElement(method);
            }
        }
        return dl;
    }

    MethodElement loadMethod(Element e, ProjectElement project) throws Exception
    {
        MethodElement method = new MethodElement();
        method.name = get(e, "name");
        method.ownerClass = get(e, "ownerClass");
        method.modifiers = get(e, "modifiers");
        method.isHookBefore = is(e, "hookBefore");
        method.isHookAfter = is(e, "hookAfter");
        method.exceptions = getList(e, "exceptions");
        // Services are loaded before the attributes because loadLink looks up rules among these
        // services; a missing services element gives an empty list.
        Vector services = children(child(e, "services"), "service");
        for (int i = 0; i < services.size(); i++)
        {
            Element s = (Element) services.elementAt(i);
            MapperJoltService service = newService(project, get(s, "name"));
            // Every service needs an index attribute and every rule a position; a missing one
            // makes parseInt throw and fails the whole load.
            service.index = Integer.parseInt(get(s, "index"));
            service.poolName = get(s, "pool");
            Vector rules = children(s, "rule");
            for (int j = 0; j < rules.size(); j++)
            {
                Element r = (Element) rules.elementAt(j);
                RuleElement rule = new RuleElement(r.getTextContent(), get(r, "id"));
                rule.useElse = is(r, "useElse");
                rule.position = Integer.parseInt(get(r, "position"));
                service.rules.addElement(rule);
            }
            method.services.addElement(service);
        }
        // Cleared so that entries queued for an earlier method are never resolved against this
        // one.
        pendingEntries.clear();
        Element params = child(e, "params");
        if (params != null)
            method.params = loadAttributes(params, method, method);
        // A missing return element gives an empty list and leaves returnParam unset; only the
        // first child is used.
        Vector ret = loadAttributes(child(e, "return"), method, method);
        if (ret.size() > 0)
            method.returnParam = (BaseAttributeElement) ret.elementAt(0);
        // The queue holds triples of entry, key path and value path; for [entry, "0/2", "return"]
        // the key becomes params[0].attributes[2] and the value becomes returnParam.
        for (int i = 0; i < pendingEntries.size(); i += 3)
        {
            DynamicMapEntry entry = (DynamicMapEntry) pendingEntries.elementAt(i);
            entry.setKeyElement(find(method, (String) pendingEntries.elementAt(i + 1)));
            entry.setValueElement(find(method, (String) pendingEntries.elementAt(i + 2)));
            // Listeners are registered only when both sides resolve; a null path leaves that side
            // null.
            if (entry.getKeyElement() != null && entry.getValueElement() != null)
            {
                entry.getKeyElement().addListener(entry);
                entry.getValueElement().addListener(entry);
            }
        }
        return method;
    }

    // the service of that name as the project's repository defines it
    MapperJoltService newService(ProjectElement project, String name) throws Exception
    {
        JoltService joltService = null;
        if (project.general != null && project.general.getProjectBufferedParser() != null)
            joltService = project.general.getProjectBufferedParser().getService(name);
        // With no general settings, no parser, or a name the repository does not know, the service
        // is still created, with no fields, so the load goes on.
        if (joltService == null)
            return new MapperJoltService(name, new JoltField[0]);
        return new MapperJoltService(joltService);
    }

    /**
     * Reads every child element whatever its tag: "entry" becomes a queued DynamicMapEntry,
     * "compound" a CompoundAttributeElement, anything else an AttributeElement. A null parent
     * gives an empty list. Nested compounds recurse with the compound as owner but the same
     * method, so their entries join the same queue.
     */
    Vector loadAttributes(Element parent, BaseTreeElement owner, MethodElement method) throws Exception
    {
        Vector attributes = new Vector();
        Vector list = children(parent, null);
        for (int i = 0; i < list.size(); i++)
        {
            Element e = (Element) list.elementAt(i);
            if ("entry".equals(e.getTagName()))
            {
                DynamicMapEntry entry = new DynamicMapEntry();
                entry.setParent(owner);
                pendingEntries.addElement(entry);
                pendingEntries.addElement(get(e, "key"));
                pendingEntries.addElement(get(e, "value"));
                attributes.addElement(entry);
                continue;
            }
            // The tag chosen by saveAttributes decides the class created here.
            BaseAttributeElement att = "compound".equals(e.getTagName()) ? (BaseAttributeElement) new CompoundAttributeElement() : new AttributeElement();
            att.setParent(owner);
            att.setName(get(e, "name"));
            // fullAccessName is only overwritten when present, so the element's own value stays
            // otherwise.
            if (get(e, "fullAccessName") != null)
                att.fullAccessName = get(e, "fullAccessName");
            att.type = get(e, "type");
            att.typeImp = get(e, "typeImp");
            att.componentType = get(e, "componentType");
            att.getAccessMethod = get(e, "getAccessMethod");
            att.setAccessMethod = get(e, "setAccessMethod");
            att.isFieldPublic = is(e, "isFieldPublic");
            att.usePublicOn = is(e, "usePublicOn");
            att.counterField = get(e, "counterField");
            att.counterService = get(e, "counterService");
            att.updatedCounter = is(e, "updatedCounter");
            att.updatedComponent = is(e, "updatedComponent");
            att.localParam = is(e, "localParam");
            att.initialValue = get(e, "initialValue");
            if (att instanceof CompoundAttributeElement)
            {
                CompoundAttributeElement compound = (CompoundAttributeElement) att;
                compound.isMap = is(e, "isMap");
                compound.isDynamicMap = is(e, "isDynamicMap");
                if (child(e, "attributes") != null)
                    compound.attributes = loadAttributes(child(e, "attributes"), compound, method);
            }
            // saveAttributes writes link elements only under non-compound attributes.
            Vector links = children(e, "link");
            for (int j = 0; j < links.size(); j++)
                ((AttributeElement) att).getAttLinks().addElement(loadLink((Element) links.elementAt(j), (AttributeElement) att, method));
            attributes.addElement(att);
        }
        return attributes;
    }

    LinkElement loadLink(Element e, AttributeElement container, MethodElement method)
    {
        LinkElement link = new LinkElement();
        link.setLinkContainer(container);
        link.setServiceName(get(e, "service"));
        link.setServiceInstanceName(get(e, "instance"));
        link.setLinkDirection(get(e, "direction"));
        link.setFieldName(get(e, "field"));
        link.setFieldType(get(e, "fieldType"));
        // Rules are matched by id within the service whose display name equals the link's instance
        // name.
        link.setInRule(findRule(method, link.getServiceInstanceName(), get(e, "inRule")));
        link.setOutRule(findRule(method, link.getServiceInstanceName(), get(e, "outRule")));
        return link;
    }

    RuleElement findRule(MethodElement method, String serviceInstance, String id)
    {
        // A null id skips the search and gives null; the first rule with a matching id in the
        // first matching service wins.
        for (int i = 0; id != null && i < method.services.size(); i++)
        {
            MapperJoltService service = (MapperJoltService) method.services.elementAt(i);
            // The name check sits in the loop condition, so services with another display name
            // contribute no rules.
            for (int j = 0; service.getDisplayName().equals(serviceInstance) && j < service.rules.size(); j++)
                if (id.equals(((RuleElement) service.rules.elementAt(j)).id))
                    return (RuleElement) service.rules.elementAt(j);
        }
        return null;
    }

    // the attribute at a path of the method: "<param index>" or "return", then indexes in the compounds
    BaseAttributeElement find(MethodElement method, String path)
    {
        if (path == null)
            return null;
        String[] steps = path.split("/");
        BaseAttributeElement att = "return".equals(steps[0]) ? method.returnParam
            : (BaseAttributeElement) method.params.elementAt(Integer.parseInt(steps[0]));
        for (int i = 1; i < steps.length; i++)
            att = (BaseAttributeElement) ((CompoundAttributeElement) att).attributes.elementAt(Integer.parseInt(steps[i]));
        return att;
    }

    /**
     * Inverse of find: params are searched in order and depth-first before the return parameter,
     * comparing by identity. An attribute at params[0].attributes[2] gives "0/2", and a target
     * found nowhere, or null, gives null.
     */
    String pathOf(MethodElement method, BaseAttributeElement target)
    {
        for (int i = 0; method.params != null && i < method.params.size(); i++)
        {
            String path = pathOf((BaseAttributeElement) method.params.elementAt(i), target, "" + i);
            if (path != null)
                return path;
        }
        return method.returnParam == null ? null : pathOf(method.returnParam, target, "return");
    }

    String pathOf(BaseAttributeElement att, BaseAttributeElement target, String path)
    {
        if (att == target)
            return path;
        if (att instanceof CompoundAttributeElement && ((CompoundAttributeElement) att).attributes != null)
        {
            Vector attributes = ((CompoundAttributeElement) att).attributes;
            for (int i = 0; i < attributes.size(); i++)
            {
                // Entries are skipped, but i still counts them, so each index stays equal to the
                // position that find passes to elementAt.
                if (!(attributes.elementAt(i) instanceof BaseAttributeElement))
                    continue;
                String found = pathOf((BaseAttributeElement) attributes.elementAt(i), target, path + "/" + i);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Writes the project, its general file and its dl files; a read-only dl
     * only when saving as.
     */
    public void save(ProjectElement project, boolean saveAs) throws Exception
    {
        // The project file name is the base for any general or dl file name that is still unset.
        String prjFile = project.xmlFileName;
        Document doc = newDocument();
        Element root = doc.createElement("project");
        doc.appendChild(root);
        set(root, "readOnly", project.readOnly);
        set(root, "system", project.system);
        set(root, "dlClassesOutputDir", project.dlClassesOutputDir);
        addList(root, "projSrc", project.projSrc);
        // Class-path entries are written as their File path strings and turned back into Files on
        // load.
        if (project.projClassPath != null)
        {
            Vector paths = new Vector();
            for (int i = 0; i < project.projClassPath.classpathVector.size(); i++)
                paths.addElement(project.projClassPath.classpathVector.elementAt(i).toString());
            addList(root, "classPath", paths);
        }
        if (project.preferences != null)
            set(add(root, "preferences"), "backendType", project.preferences.backendType);
        if (project.general != null)
        {
            // "Orders_prj.xml" gives "Orders_gen.xml" for the general file.
            if (project.general.xmlFileName == null)
                project.general.xmlFileName = siblingName(prjFile, "_gen.xml");
            set(root, "general", project.general.xmlFileName);
            saveGeneral(project.general);
        }
        if (project.dlClasses != null)
        {
            // relatedClasses is rebuilt from dlClasses; if dlClasses is null, the loaded list is
            // written back unchanged.
            project.relatedClasses = new Vector();
            for (int i = 0; i < project.dlClasses.size(); i++)
            {
                DlElement dl = (DlElement) project.dlClasses.elementAt(i);
                if (dl.xmlFileName == null)
                {
                    // The text after the last dot names the file, so "a.b.OrderDl" becomes
                    // OrderDl_dl.xml in the project file's directory; a name without a dot is used
                    // whole.
                    String shortName = dl.name.substring(dl.name.lastIndexOf('.') + 1);
                    dl.xmlFileName = new File(new File(prjFile).getAbsoluteFile().getParentFile(), shortName + "_dl.xml").getPath();
                }
                project.relatedClasses.addElement(dl.xmlFileName);
                // A read-only dl file stays listed in relatedClasses but is rewritten only on
                // save-as.
                if (saveAs || !dl.readOnly)
                    saveDl(dl);
            }
        }
        addList(root, "relatedClasses", project.relatedClasses);
        // The project file is written last, after the general and dl files it refers to.
        write(doc, prjFile);
    }

    /**
     * Mirrors loadGeneral attribute for attribute, so every field saved here is read back there.
     */
    void saveGeneral(GeneralElement general) throws Exception
    {
        Document doc = newDocument();
        Element root = doc.createElement("general");
        doc.appendChild(root);
        set(root, "readOnly", general.readOnly);
        set(root, "on", general.on);
        set(root, "customizedServicesCreator", general.getCustomizedServicesCreator());
        ServiceGeneratorElement sg = general.serviceGenerator;
        if (sg != null)
        {
            Element gen = add(root, "serviceGenerator");
            set(gen, "dir", sg.dir);
            set(gen, "jrepository", sg.jrepository);
            set(gen, "jsl", sg.jsl);
            set(gen, "appPasswd", sg.appPasswd);
            set(gen, "userPasswd", sg.userPasswd);
            set(gen, "userName", sg.userName);
            set(gen, "userRoll", sg.userRoll);
            // A null serviceGroups list writes no groups.
            for (int i = 0; sg.serviceGroups != null && i < sg.serviceGroups.size(); i++)
            {
                ServiceGroup group = (ServiceGroup) sg.serviceGroups.elementAt(i);
                Element e = add(gen, "serviceGroup");
                set(e, "javaPackage", group.javaPackage);
                set(e, "baseClass", group.baseClass);
                set(e, "prefix", group.prefix);
                set(e, "connection", group.connection);
                set(e, "defaultPool", group.defaultPool);
                set(e, "additionalOptions", group.additionalOptions);
                set(e, "transactionMode", group.transactionMode);
                set(e, "trace", group.trace);
                set(e, "verbose", group.verbose);
                set(e, "debug", group.debug);
                set(e, "ud", group.ud);
                addList(e, "joltPackages", group.joltPackages);
                addList(e, "joltServices", group.joltServices);
                addList(e, "imports", group.imports);
                addList(e, "implements", group.impl);
            }
        }
        write(doc, general.xmlFileName);
    }

    void saveDl(DlElement dl) throws Exception
    {
        Document doc = newDocument();
        Element root = doc.createElement("dl");
        doc.appendChild(root);
        set(root, "name", dl.name);
        set(root, "extends", dl.dlExtends);
        set(root, "readOnly", dl.readOnly);
        set(root, "singleton", dl.isSingleton);
        addList(root, "imports", dl.dlImport);
        addList(root, "implements", dl.dlImplements);
        // No methods element is written when methods is null, so loadDl leaves it null again.
        if (dl.methods != null)
        {
            Element methods = add(root, "methods");
            for (int i = 0; i < dl.methods.size(); i++)
                saveMethod(add(methods, "method"), (MethodElement) dl.methods.elementAt(i));
        }
        write(doc, dl.xmlFileName);
    }

    void saveMethod(Element e, MethodElement method)
    {
        set(e, "name", method.name);
        set(e, "ownerClass", method.ownerClass);
        set(e, "modifiers", method.modifiers);
        set(e, "hookBefore", method.isHookBefore);
        set(e, "hookAfter", method.isHookAfter);
        addList(e, "exceptions", method.exceptions);
        // Services and return are always written, even when empty, so loadMethod finds them;
        // params is written only when present, keeping null distinct from empty.
        Element services = add(e, "services");
        for (int i = 0; method.services != null && i < method.services.size(); i++)
        {
            MapperJoltService service = (MapperJoltService) method.services.elementAt(i);
            Element s = add(services, "service");
            set(s, "name", service.getName());
            set(s, "index", "" + service.index);
            set(s, "pool", service.poolName);
            for (int j = 0; service.rules != null && j < service.rules.size(); j++)
            {
                RuleElement rule = (RuleElement) service.rules.elementAt(j);
                Element r = add(s, "rule");
                set(r, "id", rule.id);
                set(r, "useElse", rule.useElse);
                set(r, "position", "" + rule.position);
                // The rule body goes into the element's text, which loadMethod reads back with
                // getTextContent.
                if (rule.rule != null)
                    r.setTextContent(rule.rule);
            }
        }
        if (method.params != null)
            saveAttributes(add(e, "params"), method.params, method);
        Vector ret = new Vector();
        if (method.returnParam != null)
            ret.addElement(method.returnParam);
        saveAttributes(add(e, "return"), ret, method);
    }

    /**
     * Entry paths are computed over the whole method, so an entry's key and value must sit in that
     * method's params or return. Otherwise pathOf gives null, the attribute is skipped, and on
     * load the side resolves to null.
     */
    void saveAttributes(Element parent, Vector attributes, MethodElement method)
    {
        for (int i = 0; i < attributes.size(); i++)
        {
            Object o = attributes.elementAt(i);
            if (o instanceof DynamicMapEntry)
            {
                DynamicMapEntry entry = (DynamicMapEntry) o;
                Element e = add(parent, "entry");
                set(e, "key", pathOf(method, entry.getKeyElement()));
                set(e, "value", pathOf(method, entry.getValueElement()));
                continue;
            }
            BaseAttributeElement att = (BaseAttributeElement) o;
            // The tag records the class, so loadAttributes can recreate it.
            Element e = add(parent, att instanceof CompoundAttributeElement ? "compound" : "attribute");
            set(e, "name", att.getName());
            set(e, "fullAccessName", att.fullAccessName);
            set(e, "type", att.type);
            set(e, "typeImp", att.typeImp);
            set(e, "componentType", att.componentType);
            set(e, "getAccessMethod", att.getAccessMethod);
            set(e, "setAccessMethod", att.setAccessMethod);
            set(e, "isFieldPublic", att.isFieldPublic);
            set(e, "usePublicOn", att.usePublicOn);
            set(e, "counterField", att.counterField);
            set(e, "counterService", att.counterService);
            set(e, "updatedCounter", att.updatedCounter);
            set(e, "updatedComponent", att.updatedComponent);
            set(e, "localParam", att.localParam);
            set(e, "initialValue", att.initialValue);
            if (att instanceof CompoundAttributeElement)
            {
                CompoundAttributeElement compound = (CompoundAttributeElement) att;
                set(e, "isMap", compound.isMap);
                set(e, "isDynamicMap", compound.isDynamicMap);
                if (compound.attributes != null)
                    saveAttributes(add(e, "attributes"), compound.attributes, method);
            }
            else if (att instanceof AttributeElement && ((AttributeElement) att).getAttLinks() != null)
            {
                Vector links = ((AttributeElement) att).getAttLinks();
                for (int j = 0; j < links.size(); j++)
                {
                    LinkElement link = (LinkElement) links.elementAt(j);
                    Element l = add(e, "link");
                    set(l, "service", link.getServiceName());
                    set(l, "instance", link.getServiceInstanceName());
                    set(l, "direction", link.getLinkDirection());
                    set(l, "field", link.getFieldName());
                    set(l, "fieldType", link.getFieldType());
                    set(l, "inRule", link.getInRule() == null ? null : link.getInRule().id);
                    set(l, "outRule", link.getOutRule() == null ? null : link.getOutRule().id);
                }
            }
        }
    }

    // <Name>_prj.xml -> <Name><suffix>
    static String siblingName(String prjFile, String suffix)
    {
        // "Orders_prj.xml" with "_gen.xml" gives "Orders_gen.xml", while "orders.xml" would give
        // "orders.xml_gen.xml".
        if (prjFile.endsWith("_prj.xml"))
            return prjFile.substring(0, prjFile.length() - "_prj.xml".length()) + suffix;
        return prjFile + suffix;
    }

    // DOM helpers

    static Element read(String file) throws Exception
    {
        // A new parser is built on each call; a relative name is resolved against the working
        // directory.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
    }

    static Document newDocument() throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    static void write(Document doc, String file) throws Exception
    {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // This Apache-style extension key asks for two spaces per level where the transformer
        // supports it.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        // Any existing file is overwritten.
        transformer.transform(new DOMSource(doc), new StreamResult(new File(file)));
    }

    static Element add(Element parent, String tag)
    {
        Element e = parent.getOwnerDocument().createElement(tag);
        parent.appendChild(e);
        return e;
    }

    static void set(Element e, String name, String value)
    {
        // Null values write no attribute, so get reads them back as null.
        if (value != null)
            e.setAttribute(name, value);
    }

    static void set(Element e, String name, boolean value)
    {
        // Booleans are always written, as "true" or "false".
        e.setAttribute(name, "" + value);
    }

    static String get(Element e, String name)
    {
        // A missing attribute gives null, the counterpart of set skipping nulls.
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    static boolean is(Element e, String name)
    {
        // Anything but exactly "true", including "TRUE" or a missing attribute, reads as false.
        return "true".equals(e.getAttribute(name));
    }

    static void addList(Element parent, String tag, Vector values)
    {
        // A null list writes no element, so getList returns null; an empty list writes an empty
        // element and reads back as an empty vector.
        if (values == null)
            return;
        Element list = add(parent, tag);
        for (int i = 0; i < values.size(); i++)
            add(list, "item").setTextContent((String) values.elementAt(i));
    }

    static Vector getList(Element parent, String tag)
    {
        Element list = child(parent, tag);
        if (list == null)
            return null;
        Vector values = new Vector();
        // Only the item children are read; the order is kept and other children are ignored.
        Vector items = children(list, "item");
        for (int i = 0; i < items.size(); i++)
            values.addElement(((Element) items.elementAt(i)).getTextContent());
        return values;
    }

    static Element child(Element parent, String tag)
    {
        Vector list = children(parent, tag);
        // Only the first direct child with that tag is used.
        return list.size() > 0 ? (Element) list.elementAt(0) : null;
    }

    // the child elements of that tag (all if null); none if the parent is null
    static Vector children(Element parent, String tag)
    {
        Vector list = new Vector();
        if (parent == null)
            return list;
        NodeList nodes = parent.getChildNodes();
        // Only direct children are scanned, unlike getElementsByTagName, which also returns deeper
        // descendants; text and whitespace nodes are skipped.
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName())))
                list.addElement(n);
        }
        return list;
    }
}
