/*
 * Holds a name, an optional alias, and a primary and a fallback key, each a list of expressions.
 * The two-argument constructor leaves the alias and the fallback key null. clone builds a new
 * instance with fresh clones of each non-null key list, so the copy's key lists are separate
 * objects, while the name and alias strings are shared.
 */
package CalnoFen;

public class ConnectionKeys implements Copyable {
   private final ColumnList<Expression> fallbackKey;
   private final ColumnList<Expression> primaryKey;
   private final String name;
   private final String alias;

   public ConnectionKeys(String name, ColumnList<Expression> primaryKey) {
      this(name, null, primaryKey, null);
   }

   public ConnectionKeys(String name, String alias, ColumnList<Expression> primaryKey, ColumnList<Expression> fallbackKey) {
      this.name = name;
      this.alias = alias;
      this.primaryKey = primaryKey;
      this.fallbackKey = fallbackKey;
   }

   public ColumnList<Expression> getFallbackKey() {
      return this.fallbackKey;
   }

   public ColumnList<Expression> getPrimaryKey() {
      return this.primaryKey;
   }

   public String getAlias() {
      return this.alias;
   }

   public String getName() {
      return this.name;
   }

   @Override
   public Object clone() {
      return new ConnectionKeys(this.name, this.alias, this.primaryKey == null ? null : (ColumnList)this.primaryKey.clone(), this.fallbackKey == null ? null : (ColumnList)this.fallbackKey.clone());
   }
}
