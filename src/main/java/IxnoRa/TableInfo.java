/*
 * Presents a TableReference as a TableInfo. of copies the four fields into a new TableInfo, and
 * the Builder reuses the parent builder and converts its result, so TableInfo.builder yields a
 * TableInfo with a null alias.
 */
package IxnoRa;

/**
 * A TableReference under its older name.
 */
public class TableInfo extends TableReference {
	public TableInfo(String catalog, String schema, String name, String alias) {
		super(catalog, schema, name, alias);
	}

	public static Builder builder(String catalog, String schema, String name) {
		return new Builder(catalog, schema, name);
	}

	/** The same table as a TableInfo; null stays null. */
	public static TableInfo of(TableReference table) {
		return table == null ? null : new TableInfo(table.catalog, table.schema, table.name, table.alias);
	}

	public String getFullName() {
		return getQualifiedName();
	}

	public static class Builder extends TableReference.Builder {
		protected Builder(String catalog, String schema, String name) {
			super(catalog, schema, name);
		}

		@Override
		public TableInfo build() {
			// super.build here always returns a new reference, so of never returns null on this
			// path.
			return of(super.build());
		}
	}
}
