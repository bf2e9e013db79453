package CalnoFen;

public class ContextFactory {

    public static ColumnInfo createContext() {

        Row row = new Row();

        DataSource source = new DataSource(row);

        source.setWriteEnabled(true);

        return source;

    }
}
