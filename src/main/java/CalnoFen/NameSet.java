/*
 * Maps a requested element to a prefixed XML name. For the rsb, api and arc prefixes it picks the
 * name stored for that prefix; for any other prefix it builds prefix:default. Static helpers take
 * the prefix from a qualified name, test for the three known prefixes, attach a prefix and
 * register the three prefixes with a PrefixRegistry. Alias matching compares a name against the
 * default name and the aliases, ignoring case.
 */
package CalnoFen;

/*
 * This object computes the actual XML name 
 * (e.g. "rsb:Customer" or "api:Customer" ) for the 
 * element being requested in the user's statement.
 */
public class NameSet {
    private String defaultValue = null;
    private String rsbValue = null;
    private String apiValue = null;
    private String arcValue = null;
    private String[] aliases = null;


    public NameSet(String defaultValue, String rsbValue, String apiValue, String arcValue, String... aliases) {
        this.defaultValue = defaultValue;
        this.rsbValue = rsbValue;
        this.apiValue = apiValue;
        this.arcValue = arcValue;
        this.aliases = aliases;
    }

    public String resolve(Element element) {
        // A null element, or one with an empty prefix, is treated as rsb.
        String prefix = ("rsb");
        if ((element != null) && (!StringUtils.isEmpty(element.getPrefix()))) {
            prefix = element.getPrefix();
        }
        String xmlName = null;
        if (("rsb".equals(prefix)))
            xmlName = rsbValue;
        else if (("api".equals(prefix)))
            xmlName = apiValue;
        else if (("arc".equals(prefix)))
            xmlName = arcValue;
        else
            xmlName = prefix + ":" + defaultValue;
        // An empty stored name falls back to a built one. For example, prefix api with an empty
        // apiValue and element local name Customer gives "api:Customer"; without an element,
        // defaultValue is used instead.
        if (StringUtils.isEmpty(xmlName)) {
            if (element == null) {
                xmlName = prefix + ":" + defaultValue;
            } else {
                xmlName = prefix + ":" + element.getLocalName();
            }
        }
        return xmlName;
    }
    
    /**
     * Unlike resolve there is no fallback, so an empty or null stored name for rsb, api or arc is
     * returned as it is.
     */
    public String resolveName(String prefix) {
        prefix = prefixOf(prefix);
        String xmlName = null;
        if (("rsb".equals(prefix)))
            xmlName = rsbValue;
        else if (("api".equals(prefix)))
            xmlName = apiValue;
        else if (("arc".equals(prefix)))
            xmlName = arcValue;
        else
            xmlName = prefix + ":" + defaultValue;
        return xmlName;
    }
    

    public boolean matchesAlias(String sValue) {
        if (sValue == null) {
            return false;
        } else if (StringUtils.equalsIgnoreCase(sValue, defaultValue)) {
            return true;
        } else if (aliases != null) {
            for (int i = 0; i < aliases.length; i++) {
                if (StringUtils.equalsIgnoreCase(sValue, aliases[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String prefixOf(String name) {
        String prefix = "rsb";
        if (!StringUtils.isEmpty(name)) {
            int colon = name.indexOf(':');
            // Requiring colon > 0 means "api:Customer" gives "api", while ":x" or a name without a
            // colon keeps rsb.
            if (colon > 0) {
                prefix = name.substring(0, colon);
            }
        }
        return prefix;
    }

    public static boolean hasKnownPrefix(String name) {
        return ((name != null) && ((name.startsWith("rsb:")) || (name.startsWith("api:")) || (name.startsWith("arc:"))));
    }

    public static String withPrefix(String prefix, String name) {
        if (StringUtils.isEmpty(name)) {
            return name;
        } else {
            // The prefix argument goes through prefixOf, so withPrefix("api:Foo", "Bar") gives
            // "api:Bar" and withPrefix(null, "Bar") gives "rsb:Bar".
            return prefixOf(prefix) + ":" + name;
        }
    }

    public static void registerPrefixes(PrefixRegistry names) {
        if (names == null) {
            return;
        }
        names.register("rsb:");
        names.register("api:");
        names.register("arc:");
    }
}
