package CalnoFen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the rewrite rules ({@link RewriteVisitor}) as a step of the {@link Normalizer}, in a fixed order.
 * The first error of a rule is reported to the normalizer, which only logs it.
 */
final class RewriteRules implements Normalizer.Rule
{
	/** The rules, in the order they run. */
	static List<RewriteVisitor> create(SchemaContext schema, List<Exception> errors)
	{
		return Arrays.<RewriteVisitor>asList(
			new ErrorCollectingVisitor(schema, errors),
			new DummyTableSource(errors),
			new RemoveCatalogQualifierRule(schema, errors),
			new EmptyGroupByRule(schema, errors),
			new OffsetNormalizerHandler(schema, schema.getProperties(), errors),
			new OperationExpressionVisitor(schema, errors),
			new NotInRewriter(schema, errors),
			new FullOuterJoinOperator(schema, errors),
			new EquiInnerJoinHandler(schema, errors),
			new PropagateJoinHandler(schema, errors),
			new SemiJoinInOperator(schema, errors),
			new MinimizeVisitor(schema, schema.getProperties(), errors),
			new RemoveDistinctIfUniqueVisitor(schema, errors),
			new DistinctDeduper(schema, errors),
			new ReplaceAliasInProjectionRule(schema, errors),
			new ConcatFlattenRule(schema, errors));
	}

	@Override
	public BaseStatement apply(QbXmlVisitor context, BaseStatement statement, CoreConnectionProperties properties) throws Exception
	{
		List<Exception> errors = new ArrayList<Exception>();
		SchemaContext schema = new SchemaContext(properties);
		for (RewriteVisitor rule : create(schema, errors))
			rule.run(statement, TraversalContext.of(statement));
		// aliases of the select list named in GROUP BY, HAVING and ORDER BY
		for (ClauseType clause : ClauseType.values())
			new ClauseAliasRewriter(null, errors, clause).visit(statement, schema, TraversalContext.of(statement));
		if (!errors.isEmpty())
			throw errors.get(0);
		return statement;
	}
}
