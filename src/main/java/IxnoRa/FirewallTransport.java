/*
 * Connects an outgoing transport to a host and port, optionally through a firewall or proxy set by
 * ConfigSource keys. connect must run first, because it creates both byte queues and the
 * connection. write only queues bytes in outBuffer, and flushOutgoing sends them in one call.
 * Incoming bytes are appended by onReceive and taken by read, and both use one shared lock so a
 * waiting reader is woken when data arrives.
 */
package IxnoRa;

public class FirewallTransport extends AbstractTransport implements Transport
{
  private FirewallConnection connection;
  private ConfigSource config;
  private String host;
  private int port;
  private int timeoutMillis;
  private Object lock = new Object();
  /**
   * Holds bytes from write until flushOutgoing drains them.
   */
  private ByteQueue outBuffer;
  /**
   * Filled by onReceive and emptied by read, always under lock.
   */
  private ByteQueue inBuffer;
  private DataListener listener;

  private SshLogger logger;

  public FirewallTransport( String host, int port, ConfigSource config, SshLogger logger )
  {
    this.host = host;
    this.port = port;
    this.config = config;
    this.logger = logger;
  }

  public void setListener( DataListener listener )
  {
    this.listener = listener;
  }

  @Override
  public void connect() throws TransportException
  {
    try
    {
      outBuffer = new ByteQueue();
      inBuffer = new ByteQueue();

      // The connection is built with the target host and port from the constructor.
      connection = new FirewallConnection( host, port );

      if ( listener != null )
        connection.setListener( listener );

      String firewallHost = config.getString( "FirewallServer" );
      int firewallPort = StringUtil.parseIntOr( config.getString( "FirewallPort" ), 0 );
      String user = config.getString( "FirewallUser" );
      String pass = config.getString( "FirewallPassword" );
      String type = java.util.Objects.toString( config.getString( "FirewallType" ), "" );

      // Firewall settings apply only when FirewallServer is non-empty. An unparsable FirewallPort
      // becomes 0.
      if ( !StringUtil.isEmpty( firewallHost ) )
      {
        connection.setHost( firewallHost );
        connection.setPort( firewallPort );

        // Credentials are set only for a non-empty user, so a password without a user is ignored.
        if ( !StringUtil.isEmpty( user ) )
        {
          connection.setUser( user );
          connection.setPassword( pass );
        }

        // Maps FirewallType to proxy codes 0 to 3, ignoring case. Any other text, or none, leaves the
        // proxy type untouched.
        if ( type.equalsIgnoreCase( "none" ) )
          connection.setProxyType( 0 );
        else if ( type.equalsIgnoreCase( "tunnel" ) )
          connection.setProxyType( 1 );
        else if ( type.equalsIgnoreCase( "socks4" ) )
          connection.setProxyType( 2 );
        else if ( type.equalsIgnoreCase( "socks5" ) )
          connection.setProxyType( 3 );
      }

      // Seconds become milliseconds: a missing or unparsable Timeout gives 30 * 1000 = 30000, and
      // "5" gives 5000.
      timeoutMillis = StringUtil.parseIntOr( config.getString( "Timeout" ), 30 ) * 1000;

      connection.setLogger( logger );
      connection.setTransport( this );

      if ( config.count( "internalconfig" ) > 0 )
      {
        int count = config.count( "internalconfig" );

        // Each internalconfig entry is passed on in index order.
        for ( int i = 0; i < count; i++ )
          connection.addInternalConfig( config.getString( "internalconfig", i ) );
      }

      connection.connect( true );
    }
    catch ( Exception e )
    {
      // Any failure during setup, including from connection.connect, is wrapped with the original
      // exception as cause.
      throw new TransportException( StringUtil.describe( e ), e );
    }
  }
  
  @Override
  public void close()
  {
    if ( connection != null )
    {
      connection.close();
      // Clearing the field makes isConnected report false after close.
      connection = null;
    }
  }
  
  @Override
  public int read( byte[] buffer, int offset, int length ) throws TransportException
  {
    int count = inBuffer.size();

    // The deadline is fixed once, so repeated wakeups with no data still end after timeoutMillis.
    long until = timeoutMillis + System.currentTimeMillis();

    // Polls in 20 ms waits, which ends early when onReceive notifies. If the deadline passes with
    // nothing queued, count stays 0 and read returns 0.
    while ( count == 0 && until > System.currentTimeMillis() )
    {
      synchronized( lock )
      {
        try
        {
          lock.wait( 20 );
        }
        catch ( InterruptedException e )
        {
          // An interrupt is logged and ends the wait; the thread keeps its interrupt status.
          Log.error( e );
          Thread.currentThread().interrupt();
          throw new TransportException( StringUtil.describe( e ), e );
        }

        count = inBuffer.size();
      }
    }

    synchronized( lock )
    {
      // When we are greater than length, we use length as count. Otherwise, count
      // is appropriate.

      count = ( count > length ) ? length : count;

      byte[] data = inBuffer.peek( 0, count );
      System.arraycopy( data, 0, buffer, offset, count );
      inBuffer.discard( 0, count );
    }

    return count;
  }

  @Override
  public void write( byte[] buffer, int offset, int length ) throws TransportException
  {
    try
    {
      // Nothing reaches the network here; bytes wait for flushOutgoing.
      outBuffer.addRange( buffer, offset, length );
    }
    catch ( ByteQueueException e )
    {
      throw new TransportException( StringUtil.describe( e ) );
    }
  }

  @Override
  public void flushOutgoing() throws TransportException
  {
    try
    {
      byte[] data = outBuffer.drain();
      connection.send( data );

      outBuffer.clear();
    }
    catch ( Exception e )
    {
      String message = null;

      if ( e instanceof ConnectionException )
      {
        message = e.getMessage();
      }

      ErrorDetail source = null;

      // Only a ConnectionException with one of these four messages gets a Transport ErrorDetail as
      // cause; any other failure keeps the original exception.
      if ( message != null )
      {
        if ( message.equals( "Action impossible while not connected." ) )
          source = new ErrorDetail( "Transport", message );
        else if ( message.startsWith( "System error: Connection timed out" ) )
          source = new ErrorDetail( "Transport", message );
        else if ( message.startsWith( "System error: Connection reset" ) )
          source = new ErrorDetail( "Transport", message );
        else if ( message.startsWith( "System error: Socket is closed" ) )
          source = new ErrorDetail( "Transport", message );
      }

      throw new TransportException( StringUtil.describe( e ), ( source == null ) ? e : source );
    }
  }

  @Override
  public boolean onReceive( byte[] buffer ) throws Exception
  {
    synchronized( lock )
    {
      // notify wakes one reader blocked in read's timed wait.
      inBuffer.add( buffer );

      lock.notify();
    }

    return true;
  }

  @Override
  public boolean isConnected()
  {
    return connection != null && connection.isConnected();
  }

}
