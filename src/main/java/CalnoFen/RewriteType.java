package CalnoFen;

/**
 * The rewrite rules of the normalizer; each rule names itself with one of these.
 */
public enum RewriteType
{
	EmptyGroupBy,
	EquiInnerJoin,
	FullOuterJoin,
	MinimizeCriteria,
	ReplaceCaseWithNotIn,
	OffsetNormalizer,
	OperationExpression,
	PropagateJoinCriteria,
	RemoveCatalogColumnQualifier,
	RemoveDistinctIfColumnUnique,
	ReplaceAliasInProjection,
	SemiAntiJoinIN,
	ConcatFlatten,
	Distinct,
	DummyTable,
	TransformLikeToEquals
}
