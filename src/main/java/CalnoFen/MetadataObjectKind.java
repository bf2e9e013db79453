/*
 * Kinds of database metadata objects, from catalogs and tables to keys, plus Root.
 */
package CalnoFen;

public enum MetadataObjectKind {
  Catalogs,
  Schemas,
  Tables,
  Views,
  Procedures,
  Functions,
  Columns,
  Indexes,
  SpParameters,
  FunctionParameters,
  PrimaryKeys,
  ImportedForeignKeys,
  ExportedForeignKeys,
  Root
}
