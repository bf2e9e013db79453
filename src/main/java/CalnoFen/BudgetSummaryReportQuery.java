/*
 * Builds a budget summary report query from request settings. process reads five optional values
 * from a QbRequest: report type, fiscal year, budget criterion, column summary and row summary.
 * Any value that is empty keeps the field's current setting. It then calls runReport, and
 * appendRequestBody writes the stored settings into the request body in a fixed order.
 */
package CalnoFen;

public class BudgetSummaryReportQuery extends ReportRequestBuilder implements RequestHandler {
    /**
     * These defaults stay in place until process finds a non-empty value for the matching key.
     */
    private BudgetSummaryReportType reportType = BudgetSummaryReportType.balanceSheetBudgetOverview;
    private int fiscalYear = 0;
    private BudgetCriterion budgetCriterion = BudgetCriterion.NONE;
    private BudgetSummaryColumn summarizeColumnsBy2 = BudgetSummaryColumn.NONE;
    private SummarizeBudgetRowsBy summarizeRowsBy2 = SummarizeBudgetRowsBy.NONE;

    @Override
    public void process(QbRequest p_columns) throws ProcessingException {
        String l_reportType = p_columns.getValue("reporttype");
        if (!StringUtils.isEmpty(l_reportType)) {
            this.reportType = BudgetSummaryReportType.fromString(l_reportType);
        }

        String l_fiscalYear = p_columns.getValue("fiscalyear");
        if (!StringUtils.isEmpty(l_fiscalYear)) {
            this.fiscalYear = BooleanParser.parseInt(l_fiscalYear);
        }
        String p_budgetCriterion = p_columns.getValue("budgetcriterion");
        if (!StringUtils.isEmpty(p_budgetCriterion)) {
            this.budgetCriterion = BudgetCriterion.fromString(p_budgetCriterion);
        }

        String l_summarizeColumnsBy2 = p_columns.getValue("summarizebudgetcolumnsby");
        if (!StringUtils.isEmpty(l_summarizeColumnsBy2)) {
            this.summarizeColumnsBy2 = BudgetSummaryColumn.parse(l_summarizeColumnsBy2);
        }

        String l_summarizeRowsBy2 = p_columns.getValue("summarizebudgetrowsby");
        if (!StringUtils.isEmpty(l_summarizeRowsBy2)) {
            this.summarizeRowsBy2 = SummarizeBudgetRowsBy.fromString(l_summarizeRowsBy2);
        }

        // Runs only after all five settings are read, so the report uses this call's values; a
        // setting missing here keeps whatever an earlier call stored.
        this.runReport(p_columns);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    protected void appendRequestBody(StringBuffer request) {
        // Each setting adds its own part in this order, and appendTo is called even when a setting
        // is still NONE.
        this.reportType.appendTo(request);
        // An unset year is written as 0, giving <FiscalYear>0</FiscalYear>.
        request.append("<FiscalYear>" + this.fiscalYear + "</FiscalYear>");
        this.budgetCriterion.appendTo(request);
        this.summarizeColumnsBy2.appendTo(request);
        this.summarizeRowsBy2.appendTo(request);
    }

    @Override
    protected String getRequestName() {
        return "BudgetSummaryReportQuery";
    }
}
