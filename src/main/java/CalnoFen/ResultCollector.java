package CalnoFen;

import java.util.ArrayList;
import java.util.List;

public class ResultCollector implements ItemSink {
    private int count = 0;
    private List<ColumnInfo> items = new ArrayList<ColumnInfo>();

    @Override
    public void accept(ColumnInfo ns) throws RequestException {
        ((DataSource)ns).setCached(true);
        this.items.add(ns);
        ++this.count;
    }

    public List<ColumnInfo> takeAll() {
        final List<ColumnInfo> ret = this.items;
        this.items = new ArrayList<ColumnInfo>();
        return ret;
    }
}
