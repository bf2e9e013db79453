package CalnoFen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConnectionPoolingTest
{
  private static final String POOLED = "URL=http://localhost:8166;User=test;UseConnectionPooling=true;PoolMinSize=0;PoolMaxSize=1;MaximumRequestRetries=1";

  @Test
  void aReleasedPooledSessionIsHandedOutAgain() throws Exception
  {
    ConnectionPoolManager manager = ConnectionPoolManager.getInstance();
    ConnectionSession first = (ConnectionSession)manager.connect("QuickBooks", POOLED);
    first.setProperty("Readonly", "true");
    manager.release(first);
    ConnectionSession second = (ConnectionSession)manager.connect("QuickBooks", POOLED);
    try {
      assertSame(first, second);
      assertNotNull(second.getResult());
      assertNull(second.getProperty("Readonly"), "a pooled session comes back without the previous user's settings");
    } finally {
      manager.release(second);
      manager.closeConnection(POOLED);
    }
  }

  @Test
  void withoutPoolingEachConnectionIsNewAndClosedOnRelease() throws Exception
  {
    ConnectionPoolManager manager = ConnectionPoolManager.getInstance();
    String unpooled = "URL=http://localhost:8166;User=test";
    ConnectionSession first = (ConnectionSession)manager.connect("QuickBooks", unpooled);
    manager.release(first);
    ConnectionSession second = (ConnectionSession)manager.connect("QuickBooks", unpooled);
    assertNotSame(first, second);
    assertTrue(first.isClosed());
    assertNull(second.getResult());
    manager.release(second);
  }
}
