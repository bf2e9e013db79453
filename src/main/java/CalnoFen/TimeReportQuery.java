/*
 * Builds a report request named TimeReportQuery whose XML body is the chosen time report type.
 */
package CalnoFen;

public class TimeReportQuery extends ReportRequestBuilder implements DataSourceOperation
{
  private TimeReportType reportType = TimeReportType.TIME_BY_ITEM;

  @Override
  public void process(QbRequest request) throws ProcessingException
  {
    String val = request.getValue("reporttype");
    if (!StringUtils.isEmpty(val))
    {
      // Without a reporttype value the field keeps its prior value on this instance, initially
      // TIME_BY_ITEM.
      reportType = TimeReportType.parse(val);
    }

    runReport(request);
  }

  @Override
  public String getName()
  {
    return "";
  }

  @Override
  protected void appendRequestBody(StringBuffer xml)
  {
    reportType.appendTo(xml);
  }

  @Override
  protected String getRequestName()
  {
    return "TimeReportQuery";
  }
}
