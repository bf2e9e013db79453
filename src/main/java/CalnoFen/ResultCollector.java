/*
 * Collects accepted items after marking each cached; takeAll hands over the gathered list and
 * starts a new one, so later items stay out of it.
 */
package CalnoFen;

import java.util.ArrayList;
import java.util.List;

public class ResultCollector implements ItemSink {
    private int count = 0;
    private List<Bridge> items = new ArrayList<Bridge>();

    @Override
    public void accept(Bridge ns) throws RequestException {
        ((DataSource)ns).setCached(true);
        this.items.add(ns);
        ++this.count;
    }

    public List<Bridge> takeAll() {
        final List<Bridge> ret = this.items;
        this.items = new ArrayList<Bridge>();
        return ret;
    }
}
