/*
 * MySQL settings for the SQL dialect: driver class name, visitor, backtick identifier quoting,
 * LONGTEXT for long text, and upsert through INSERT ... ON DUPLICATE KEY UPDATE. The visitor is a
 * single static instance shared by all dialect objects, while newInstance returns a fresh dialect.
 */
package CalnoFen;

import java.util.List;

class MySqlDialect extends SqlDialect {
   public static final QbXmlVisitor visitor = new MySqlVisitor();

   @Override
   public String getDriverClassName() {
      return "com.mysql.jdbc.Driver";
   }

   @Override
   public QbXmlVisitor getVisitor() {
      return visitor;
   }

   @Override
   public String getIdentifierFormat() {
      return "`%s`";
   }

   @Override
   public String getLongTextType() {
      return "LONGTEXT";
   }

   @Override
   public SqlDialect newInstance() {
      return new MySqlDialect();
   }

   @Override
   public boolean supportsUpsert() {
      return true;
   }

   @Override
   public boolean requiresCatalogPrefix() {
      return false;
   }

   @Override
   public boolean supportsQuotedIdentifiers() {
      return true;
   }

   /**
    * For columns [id, name] this yields "INSERT INTO T SELECT * FROM S AS B ON DUPLICATE KEY
    * UPDATE `id`=B.`id`,`name`=B.`name`". The table names are inserted as given, and SELECT *
    * relies on the source's column order matching the target's.
    */
   @Override
   public String buildMergeStatement(String targetTable, String sourceTable, List<String> columns, int[] columnTypes) throws Exception {
      StringBuilder assignments = new StringBuilder();

      for(int index = 0; index < columns.size(); ++index) {
         String column = columns.get(index);
         if (assignments.length() > 0) {
            assignments.append(",");
         }

         assignments.append(this.quoteIdentifier(column)).append("=").append("B.").append(this.quoteIdentifier(column));
      }

      return "INSERT INTO " + targetTable + " SELECT * FROM " + sourceTable + " AS B ON DUPLICATE KEY UPDATE " + assignments.toString();
   }

   @Override
   public String getMinimumServerVersion() throws Exception {
      return "4.1.0";
   }

   @Override
   public String quoteIdentifier(String name) {
      // backticks inside the name are doubled before quoting
      if (!StringUtils.isEmpty(name) && name.indexOf(96) != -1) {
         name = StringUtils.replaceAll(name, "`", "``");
      }

      // For example, a`b is returned as `a``b`.
      return String.format(this.getIdentifierFormat(), name);
   }
}
