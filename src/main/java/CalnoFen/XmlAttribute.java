/*
 * Holds one XML attribute as name, namespace, prefix and value, and supports matching against a
 * qualified name, equality checks and rendering as name=value text.
 */
package CalnoFen;

public class XmlAttribute extends XmlNode
{
    String name;
    String namespace;
    String prefix;
    String value;
    
    public XmlAttribute(String name, String namespace, String prefix, String value) {
        super();
        this.name = name;
        this.namespace = namespace;
        this.prefix = prefix;
        this.value = value;
    }
    
    /**
     * The no-argument form sets every field to the empty string, so the string methods below do
     * not meet null for such instances.
     */
    public XmlAttribute() {
        super();
        this.name = "";
        this.namespace = "";
        this.prefix = "";
        this.value = "";
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getPrefix() {
        return this.prefix;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public boolean matchesName(String qualifiedName) {
        // A colon after the first character makes the argument a prefixed name, compared as
        // prefix:name, so x:id matches prefix x and name id. Otherwise only the local name is
        // compared.
        if (qualifiedName.indexOf(58) > 0) {
            return qualifiedName.equals(this.prefix + ":" + this.name);
        }
        return qualifiedName.equals(this.name);
    }
    
    @Override
    public boolean equals(Object object) {
        // A String is compared with matchesName. Another attribute is equal when namespace and
        // local name agree, so prefix and value are ignored.
        if (object instanceof String) {
            return this.matchesName((String)object);
        }
        if (object instanceof XmlAttribute) {
            XmlAttribute other = (XmlAttribute)object;
            return this.namespace.equals(other.namespace) && this.name.equals(other.name);
        }
        return super.equals(object);
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    @Override
    public String toString() {
        StringBuffer retval = new StringBuffer();
        if (this.prefix.length() > 0) {
            retval.append(this.prefix + ":");
        }
        // Uses single quotes when the value contains a double quote after its first character and
        // double quotes otherwise, so the value a"b renders as name='a"b'.
        int quoteMark = (this.value.indexOf(34) > 0) ? 39 : 34;
        retval.append(this.name + "=" + (char)quoteMark + this.value + (char)quoteMark);
        return retval.toString();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
