// Stand-in for httpclientandroidlib's ClientConnectionManager: the connections a client keeps.
// The stand-in client keeps none open after execute, so shutdown has nothing to close.
package ch.boye.httpclientandroidlib.conn;

public interface ClientConnectionManager {

	void shutdown();

}
