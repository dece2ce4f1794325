package IxnoRa;

/**
 * Holds the select list a walk meets; finish gives its unique functions an alias
 * (ParseNormalizer.resolveAmbiguousNames).
 */
class AmbiguousNameResolver {
	private ExpressionList<Expression> selectItems;

	/** The options only decide, in ParseNormalizer, whether a resolver is made at all. */
	AmbiguousNameResolver(Options options) {
	}

	void setSelectItems(ExpressionList<Expression> selectItems) {
		this.selectItems = selectItems;
	}

	void finish() {
		try {
			ParseNormalizer.resolveAmbiguousNames(selectItems);
		} catch(Exception e) {
			throw new ParseError(StringUtil.describe(e), e);
		}
	}
}
