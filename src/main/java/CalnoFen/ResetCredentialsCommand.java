package CalnoFen;

public class ResetCredentialsCommand extends QueryCommand
{
    @Override
    public ResultCursor execute() throws Exception
    {
        ResetStatement prefs = statement.getReset();
        AuthClient client = null;

        client = ((CoreConnection)connection).getAuthClient();
        if (client != null) {
            if (prefs.isFullReset())
                client.reset();
            else if (prefs.isAuthReset())
                client.resetAuth();
        }

        QueryBuilder qb = null;
        if (StringUtils.equalsIgnoreCase(prefs.getTarget(), "CREDENTIALS"))
        {
            qb = firstBuilder();
            while( qb != null) {
                if (qb instanceof OAuthHandler) {
                    try {
                        OAuthHandler acc = (OAuthHandler)qb;
                        acc.resetOAuth();
                        if (client != null && client instanceof OAuthClient)
                            client.resetAuth();
                    } catch (Exception ex) {
                        connection.log(2,LogEvent.ERROR,
                                MessageCatalog.format("Parameter: {0}",new Object[]{"ResetOAuth failed. Error:"+StringUtils.describe(ex)}));
                    }
                }
                qb = qb.next();
            }
        }



        return new ResultSetBuilder(connection, null).withLimit(0).getResultSet();
    }
}
