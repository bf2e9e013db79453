/*
 * Answers a PriceLevel query in one of two ways. With namematchtype EXACT it looks up a single
 * price level by the required name. Otherwise it runs a search (query type 22) filtered by name,
 * date range and a row limit. Results in both paths go out through writeResponseFiltered, limited
 * to the elements listed in includeretelements.
 */
package CalnoFen;

import java.util.Vector;

public class PriceLevelQueryHandler extends PriceLevelConverter implements DataSourceOperation {
   @Override
   public String getName() {
      return "";
   }

   @Override
   public void process(QbRequest request) throws ProcessingException {
      OperationSearch results = new OperationSearch(request);
      // Marks code 500 as a warning rather than an error for this search.
      results.addConfig("WarningCodes=500");
      String namematchtype = StringUtils.defaultIfEmpty(request.getValue("namematchtype"), "");
      PriceLevel parentBO = new PriceLevel(request);
      String includeRetElements = request.getValue("includeretelements");
      Vector retElementsList = new Vector();
      splitIntoList(includeRetElements, retElementsList);
      if (namematchtype.equals("EXACT")) {
         String fullName = request.getValue("name");
         if (StringUtils.isEmpty(fullName)) {
            // EXACT matching needs a name; it fails before any request is made.
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "Please enter the {0} fullname to search for in QuickBooks.", "PriceLevel");
         }

         try {
            // The finally block logs parentBO's request XML whether or not handleDelete throws.
            // The response is then written from parentBO with an empty row index.
            handleDelete(request, parentBO, fullName);
         } finally {
            logRequestXml(request, "PriceLevel Get Request:", parentBO.getRequestXml());
         }

         writeResponseFiltered(request, parentBO, "", retElementsList);
      } else {
         results.setQueryType(22);
         String fromModDate = formatDateTimeParam(request, request.getValue("startdate"));
         String toModDate = formatDateTimeParam(request, request.getValue("enddate"));
         // The modified-date parameters override startdate/enddate when present; e.g. both
         // startdate and startmodifieddate given means the latter is used.
         if (!StringUtils.isEmpty(request.getValue("startmodifieddate"))) {
            fromModDate = formatDateTimeParam(request, request.getValue("startmodifieddate"));
         }

         if (!StringUtils.isEmpty(request.getValue("endmodifieddate"))) {
            toModDate = formatDateTimeParam(request, request.getValue("endmodifieddate"));
         }

         if (!StringUtils.isEmpty(includeRetElements)) {
            results.addConfig("IncludeRetElements=" + includeRetElements);
         }

         String maxResultsStr = request.getValue("maxresults");
         applyNameFilters(request, results, fromModDate, toModDate, maxResultsStr);
         // A maxResults of 0, from an empty maxresults or a value of 0 or less, means no limit.
         // "5" stops the loop after five rows even if more came back.
         int maxResults = 0;
         int counter = 0;
         if (!StringUtils.isEmpty(maxResultsStr)) {
            maxResults = (int)BooleanParser.parseNumber(maxResultsStr);
         }

         logSearchRequest(request, results);
         processQueryFinish(request, results);
         logResponseXml(request, request.getValue("entityname") + "Query", null);

         // The loop ends at the smaller of the result count and maxResults when maxResults is
         // positive.
         for(int i = 0; i < results.getResultCount() && (maxResults <= 0 || counter < maxResults); ++i) {
            PriceLevel childBO = new PriceLevel();
            // Each row is loaded with max-length checks off, so long field values load unchanged.
            childBO.addConfig("EnforceMaxLength=False");
            childBO.loadXml(results.getResult(i));
            request.removeValue(null);
            ++counter;
            // counter gives 1-based row indexes "1", "2", … as text, unlike the empty index of the
            // EXACT path.
            writeResponseFiltered(request, childBO, "" + counter, retElementsList);
         }

      }
   }
}
