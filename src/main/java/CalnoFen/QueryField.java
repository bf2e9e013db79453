package CalnoFen;

/**
 * 查询字段抽象基类。
 * <p>
 * 该类为字段提供基础功能，包括版本过滤、排除模式处理、
 * 有效名称选择以及渲染。
 * </p>
 */
abstract class QueryField extends SessionComponent {

    /**
     * 当前请求会话；没有会话时为 null。
     */
    private QbXmlRequest session = null;

    /**
     * 获取{@code session} 的值.
     *
     * @return {@code session} 值
     */
    public QbXmlRequest getSession() {
        return session;
    }

    /**
     * 设置 {@code session}的值. 仅当参数是 {@link QbXmlRequest} 时才会设置.
     *
     * @param value {@code session} 新值
     */
    protected void setSession(Object value) {
        if (value instanceof QbXmlRequest) session = (QbXmlRequest) value;
    }

    /**
     * 检查会话标志 {@code a}.
     *
     * @return {@code true} 如果标志A已设置；否则 {@code false}
     */
    public boolean isSessionFlagA() {
        if (session == null) return false;
        return session.isOzAuOrUk();
    }

    /**
     * 检查会话标志 {@code b}.
     *
     * @return {@code true} 如果标志B已设置；否则 {@code false}
     */
    public boolean isSessionFlagB() {
        if (session == null) return false;
        return session.isCaOrIntl();
    }

    /**
     * 检查会话标志 {@code c}.
     *
     * @return {@code true} 如果标志C已设置；否则 {@code false}
     */
    public boolean isSessionFlagC() {
        if (session == null) return false;
        return session.getExporting();
    }

    /**
     * 检查会话标志 {@code d}.
     *
     * @return {@code true} 如果标志D已设置或会话不可用；否则 {@code false}
     */
    public boolean isSessionFlagD() {
        if (session == null) return true;
        return session.isFieldEnabled();
    }

    /**
     * 排除模式（EXCLUDEALL、EXCLUDE、EXCLUDEOLD、EXCLUDEUNIFIED）。
     * <p>
     * 在会话标志B已设置时，非空值也用作字段名称，参见 getEffectiveName()。
     */
    protected String excludeMode;

    public void setExcludeMode(String value) {
        excludeMode = value;
    }

    /**
     * 字段的替代名称。
     * <p>
     * 为空时使用默认名称，参见 getEffectiveName()。
     */
    protected String displayName;

    public void setDisplayName(String value) {
        displayName = value;
    }

    /**
     * Set to true to mark this field as changed.
     */
    private boolean changed = false;

    public void markChanged() {
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    /** Sets or clears the changed mark (a value loaded from a response is not a change). */
    void setDirty(boolean value) {
        changed = value;
    }

    /**
     * Set to true to mark this field as flagged.
     */
    private boolean flagged = false;

    public void markFlagged() {
        flagged = true;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void clearFlagged() {
        flagged = false;
    }

    private boolean locked = false;

    public void markLocked() {
        locked = true;
    }

    public boolean isLocked() {
        return locked;
    }

    protected int mode; /* 0: never applicable, 2: always applicable, otherwise depends on value */

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    protected int minLevel;
    protected int maxLevel;
    protected int lastLevel;
    String filterA; /* 版本过滤条件 A */
    String filterB = ""; /* 版本过滤条件 B */
    String filterC = ""; /* 版本过滤条件 C，仅对索引 1 检查 */
    protected boolean optional; /* Field may be omitted */
    private String defaultName; /* Default field name */
    protected String fieldName; /* Field name */
    protected int currentIndex = -1; /* Current rendering index */

    QueryField(Object session, String fieldName, String defaultName, int min, int max,
               int last) {
        super(session);

        this.session = null;

        if (session instanceof QbXmlRequest) {

            this.session = (QbXmlRequest) session;

        }

        mode = 1;
        excludeMode = "";
        displayName = "";
        filterA = "";
        filterB = "";
        this.defaultName = defaultName;
        this.fieldName = fieldName;
        minLevel = min;
        maxLevel = max;
        lastLevel = last;
        optional = false;
    }

    /**
     * Creates a field without a session.
     */

    QueryField() {
        super(new Object());
        excludeMode = "";
        displayName = "";
        filterA = "";
    }

    int getMinLevel() {
        return minLevel;
    }

    void setMinLevel(int newVal) {
        minLevel = newVal;
    }

    int getMaxLevel() {
        return maxLevel;
    }

    int getLastLevel() {
        return lastLevel;
    }

    /**
     * 返回此字段是否可选
     */
    boolean isOptional() {
        return optional;
    }

    /**
     * 设置此字段是否可选
     */
    void setOptional(boolean value) {
        optional = value;
    }

    /** Marks the field as given by the caller, so it is sent even when its value is empty. */
    void setHasValue(boolean value) {
        optional = value;
    }

    /**
     * 将字段值类型映射到排除类型。
     */
    int resolveLevel(int flag) {

        /* 排除模式在会话标志B已设置时生效 */
        if (excludeMode.equals("EXCLUDEALL") && isSessionFlagB()) {

            return 2;

        }

        else if (excludeMode.equals("EXCLUDE") && isSessionFlagB() && session.hasVersion("6.0")) {

            return 2;

        }

        else if (excludeMode.equals("EXCLUDEOLD") && isSessionFlagB() && session.hasVersion("6.0")) {

            return 2;

        }

        else if (excludeMode.equals("EXCLUDEUNIFIED")
                && isSessionFlagB()
                && session.allowsVersion("7.0")) {

            return 2;

        }

        /* 不执行任何排除项展开 */
        else if (flag == 7 || flag == 8) {

            return minLevel;

        } else if (flag == 5 || flag == 6) {

            return "Id".equals(fieldName) ? 0 : 2;

        } else if (flag == 2) {

            return 1;

        } else if (flag == 0) {

            return minLevel;

        } else {

            return maxLevel;

        }
    }

    /**
     * 设置字符串值。
     */
    abstract void setValue(String value) throws AsnException;

    /**
     * 获取字符串值。
     */
    abstract String getValue();

    /**
     * @return {@code true} 如果此字段有值；否则 {@code false}
     */
    abstract boolean hasValue();

    /**
     * 渲染此字段的字符串值。
     */
    abstract String render() throws AsnException;

    /**
     * 使用指定的索引值生成渲染输出。
     * <p>
     *
     * @param index Index value for rendering
     * @return Rendered output of this field
     */

    String renderAt(int index) throws AsnException {

        String s;
        currentIndex = index;
        s = render();
        currentIndex = -1;

        return s;
    }

    /**
     * @return {@code true} 如果字段应生成qbXml元素；否则 {@code false}
     * @param version value
     */
    boolean isApplicable(int version) {

        /* 检查qbXML 会话版本 */
        try {

            /* 仅在有会话时检查版本过滤 */
            if (session != null) {

                if (!session.allowsVersion(filterA)) return false;

                if (!session.hasVersion(filterB)) return false;

                if (version == 1 && !filterC.equals("") && !session.allowsVersion(filterC)) return false;

            }

        } catch (Exception e) {

            return false;
        }

        /* 从不包含 */
        if (mode == 0) return false;

        /* 始终包含 */
        if (mode == 2) return true;

        if (version == 8) return hasValue();

        if (version == 7) return (hasValue() || optional);

        if (version == 1) return (hasValue() || optional);

        return hasValue();
    }

    /**
     * @param index Applicability index
     */
    String renderIfApplicable(int index) throws AsnException {

        int level;

        /* Pick exclusion mode */
        level = resolveLevel(index);

        /* Exclude field from query */
        if (level == 2) return "";

        /* Include field if applicable */
        if (isApplicable(index)) return renderAt(index);

        /* Exclude field from query */
        return "";
    }

    /**
     * @param index Applicability index
     * @param mode  Index at which the field is required
     */
    String renderRequired(int index, int mode) throws AsnException {

        /* Required field must be applicable when the index matches */
        if ((index == mode) && !isApplicable(index))

            throw new QbException(201, "Required field " + getFieldName() + " not specified.");

        return renderIfApplicable(index);
    }

    /**
     * 设置版本过滤条件 A
     */
    void setFilterA(String newVal) {
        filterA = newVal;
    }

    void setFilterB(String newVal) {
        filterB = newVal;
    }

    /**
     * 设置版本过滤条件 C
     */
    void setFilterC(String newVal) {
        filterC = newVal;
    }

    /**
     * Set the default name of this field
     */
    void setDefaultName(String newVal) {
        defaultName = newVal;
    }

    /**
     * Return the effective field name depending upon value of session
     */
    String getEffectiveName() {

        if (getSession() == null) return defaultName;

        if (getSession().allowsVersion("7.0")) return defaultName;

        if (isSessionFlagA() && !displayName.equals(""))

            return displayName;

        else if (isSessionFlagB())

            return excludeMode.equals("") ? defaultName : excludeMode;

        else
            return defaultName;
    }

    /**
     * 获取字段的名称。
     *
     * @return {@code fieldName} 值
     */
    String getFieldName() {
        return fieldName;
    }
}
