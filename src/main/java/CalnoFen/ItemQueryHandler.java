package CalnoFen;

public class ItemQueryHandler extends ItemQbxmlConverter implements DataSourceOperation {
    public ItemQueryHandler() {
    }

    @Override
    public void process(QbRequest request) throws ProcessingException {
        String nextRow = request.getValue("rows@next");
        String connectionId = request.getValue("connectionguid");
        int totalProcessed = 0;
        String outputItem = StringUtils.defaultIfEmpty(request.getValue("outputitem"), "entity");
        Exception deferredException = null;
        OperationSearch query = new OperationSearch(request);
        query.addConfig("WarningCodes=500");

        try {
            int pageSize = 0;
            String qbxmlVersion = request.getValue("qbxmlversion");
            String maxResultsParam = request.getValue("maxresults");
            String pageSizeParam = request.getValue("pagesize");
            int maxResults = 0;
            if (!StringUtils.isEmpty(pageSizeParam)) {
                try {
                    pageSize = (int) BooleanParser.parseNumber(pageSizeParam);
                } catch (ProcessingException parseError) {
                    throw ExceptionWrapper.wrap(parseError, new ErrorInfo(ErrorCategory.DATA_SOURCE, 0, ExceptionWrapper.getMessage(parseError)));
                }
            }

            if (parseAmount(qbxmlVersion) < 5.0D) {
                pageSize = 0;
            }

            if (pageSize > 0) {
                if (!StringUtils.isEmpty(maxResultsParam)) {
                    maxResults = (int) BooleanParser.parseNumber(maxResultsParam);
                }

                if (maxResults <= 0 || maxResults > pageSize) {
                    query.setPageSize(pageSize);
                }
            }

            Boolean isNewPaging = true;
            if (!StringUtils.isEmpty(nextRow) && !StringUtils.isEmpty(connectionId) && this.openConnections.containsKey(connectionId)) {
                isNewPaging = false;
            } else {
                if (!StringUtils.isEmpty(nextRow)) {
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Unable to retrieve next page of results from a closed connection.");
                }

                if (!StringUtils.isEmpty(connectionId) && this.openConnections.containsKey(connectionId)) {
                    throw ErrorFactory.create(262146, ErrorCategory.HTTP, "Attempted to retrieve next page of results without a starting point.");
                }
            }

            if (isNewPaging) {
                String nameMatchType = StringUtils.defaultIfEmpty(request.getValue("namematchtype"), "");
                if (nameMatchType.equals("EXACT")) {
                    BaseRequest req = new BaseRequest(request);
                    req.addConfig("WarningCodes=500");
                    String sName = request.getValue("name");
                    if (StringUtils.isEmpty(sName)) {
                        throw ErrorFactory.create(393220, ErrorCategory.SQL, "Please enter the {0} fullname to search for in QuickBooks.", "Item");
                    }

                    try {
                        this.filterCustomFields(request, req, sName);
                    } finally {
                        this.logRequestXml(request, "Item Get Request:", req.getRequestXml());
                    }

                    this.writeResponse(request, req);
                } else {
                    this.openConnections.put(connectionId, query);
                    this.completeQueryIfNoFile(request, query);
                    query.setQueryType(18);
                    String startDate = this.formatDateTimeParam(request, request.getValue("startdate"));
                    String endDate = this.formatDateTimeParam(request, request.getValue("enddate"));
                    if (!StringUtils.isEmpty(request.getValue("startmodifieddate"))) {
                        startDate = this.formatDateTimeParam(request, request.getValue("startmodifieddate"));
                    }

                    if (!StringUtils.isEmpty(request.getValue("endmodifieddate"))) {
                        endDate = this.formatDateTimeParam(request, request.getValue("endmodifieddate"));
                    }

                    String includeRet = request.getValue("includeretelements");
                    if (!StringUtils.isEmpty(includeRet)) {
                        query.addConfig("IncludeRetElements=" + includeRet);
                    }

                    this.applyNameFilters(request, query, startDate, endDate, maxResultsParam);
                    String itemType = StringUtils.defaultIfEmpty(request.getValue("type"), "all").toLowerCase();
                    if (itemType.equals("all")) {
                        query.setItemType(0);
                    } else if (itemType.equals("discount")) {
                        query.setItemType(5);
                    } else if (itemType.equals("group")) {
                        query.setItemType(10);
                    } else if (itemType.equals("inventory")) {
                        query.setItemType(2);
                    } else if (itemType.equals("inventoryassembly")) {
                        query.setItemType(9);
                    } else if (itemType.equals("noninventory")) {
                        query.setItemType(3);
                    } else if (itemType.equals("othercharge")) {
                        query.setItemType(8);
                    } else if (itemType.equals("payment")) {
                        query.setItemType(4);
                    } else if (itemType.equals("salestax")) {
                        query.setItemType(6);
                    } else if (itemType.equals("salestaxgroup")) {
                        query.setItemType(11);
                    } else if (itemType.equals("service")) {
                        query.setItemType(1);
                    } else if (itemType.equals("subtotal")) {
                        query.setItemType(7);
                    }

                    if (pageSize > 0 && (maxResults <= 0 || maxResults > pageSize)) {
                        query.setPageSize(pageSize);
                    }

                    this.logSearchRequest(request, query);
                    this.processQueryFinish(request, query);
                    this.logResponseXml(request, request.getValue("entityname") + "Query", null);

                    for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || totalProcessed < maxResults); ++i) {
                        BaseRequest entityReq = new BaseRequest();
                        entityReq.addConfig("EnforceMaxLength=False");
                        entityReq.loadXml(query.getResult(i));
                        request.removeValue(null);
                        if (!outputItem.equals("entity") && (!outputItem.equals("lineitem") || entityReq.getLineItemCount() <= 0)) {
                            if (query.getRemainingCount() > 0 && outputItem.equals("lineitem")) {
                                request.setValue("rows@next", "" + totalProcessed);
                                request.send();
                            }
                        } else {
                            ++totalProcessed;
                            if (maxResults != totalProcessed && query.getRemainingCount() != 0) {
                                this.writeRow(request, entityReq, "" + totalProcessed);
                            } else {
                                this.writeRow(request, entityReq, "");
                            }
                        }
                    }

                    if (maxResults == totalProcessed && maxResults != 0 || query.getRemainingCount() == 0) {
                        this.closeSession(request, query, connectionId);
                    }
                }
            } else {
                query = (OperationSearch) this.openConnections.get(connectionId);
                if (pageSize > 0 && query.getRemainingCount() > 0) {
                    if (maxResults > 0 && totalProcessed >= maxResults) {
                        this.closeSession(request, query, connectionId);
                    } else {
                        int startRow = Integer.parseInt(request.getValue("rows@next"));
                        this.processQueryRequest(query, request);

                        for (int i = 0; i < query.getResultCount() && (maxResults <= 0 || startRow < maxResults); ++i) {
                            BaseRequest baseReq = new BaseRequest(request);
                            baseReq.addConfig("EnforceMaxLength=False");
                            baseReq.loadXml(query.getResult(i));
                            request.removeValue(null);
                            if (!outputItem.equals("entity") && (!outputItem.equals("lineitem") || baseReq.getLineItemCount() <= 0)) {
                                if (query.getRemainingCount() > 0 && outputItem.equals("lineitem")) {
                                    request.setValue("rows@next", "" + startRow);
                                    request.send();
                                }
                            } else {
                                ++startRow;
                                if (maxResults != startRow && query.getRemainingCount() != 0) {
                                    this.writeRow(request, baseReq, "" + startRow);
                                } else {
                                    this.writeRow(request, baseReq, "");
                                }
                            }
                        }

                        if (maxResults == startRow && maxResults != 0 || query.getRemainingCount() == 0) {
                            this.closeSession(request, query, connectionId);
                        }
                    }
                } else {
                    this.closeSession(request, query, connectionId);
                }
            }
        } catch (Exception caught) {
            deferredException = caught;
        } finally {
            if (deferredException != null) {
                this.closeSession(request, query, connectionId);
                throw ExceptionWrapper.wrap(deferredException);
            }

        }

    }

    @Override
    public String getName() {
        return "";
    }
}
