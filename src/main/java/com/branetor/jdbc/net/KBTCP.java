package com.branetor.jdbc.net;

import java.net.Socket;

/**
 * Holds the TCP connection details of a backend server
 */
public class KBTCP {

	/**
	 * Plain holder with no validation; fields that no constructor sets remain null or zero until a
	 * setter is called.
	 */
	Socket		tcp_socket;
	String		tcp_host;
	int			tcp_port;
	int			sVersion;
	String		sSupplier;
	SQLVersion	sSQLVersion;

	/**
	 * Constructor
	 * @param tcp_host
	 * @param tcp_port
	 * @param version
	 * @param supplier
	 * @param sSQLVersion
	 */
	public KBTCP(String tcp_host, int tcp_port, int version, String supplier,
			SQLVersion sSQLVersion) {
		// The SQLVersion reference is stored as given, so later changes to it are seen through
		// this object.
		this.tcp_host = tcp_host;
		this.tcp_port = tcp_port;
		this.sVersion = version;
		this.sSupplier = supplier;
		this.sSQLVersion = sSQLVersion;
	}

	/**
	 * KBTCP(String tcp_host, int tcp_port)
	 * @param tcp_host
	 * @param tcp_port
	 */
	public KBTCP(String tcp_host, int tcp_port) {
		this.tcp_host = tcp_host;
		this.tcp_port = tcp_port;
	}

	/**
	 * Constructor
	 */
	public KBTCP() {

	}

	/**
	 * getSSupplier()
	 * @return String
	 */
	public String getSSupplier() {
		return sSupplier;
	}

	/**
	 * setSSupplier(String ssupplier)
	 * @param supplier
	 * @return void
	 */
	public void setSSupplier(String supplier) {
		this.sSupplier = supplier;
	}

	/**
	 * getSVersion()
	 * @return int
	 */
	public int getSVersion() {
		return sVersion;
	}

	/**
	 * setSVersion(int sVersion)
	 * @param version
	 * @return void
	 */
	public void setSVersion(int version) {
		this.sVersion = version;
	}

	/**
	 * getTcp_host()
	 * @return String
	 */
	public String getTcp_host() {
		return tcp_host;
	}

	/**
	 * setTcp_host(String tcp_host)
	 * @param host
	 * @return void
	 */
	public void setTcp_host(String host) {
		this.tcp_host = host;
	}

	/**
	 * getTcp_port()
	 * @return int
	 */
	public int getTcp_port() {
		return tcp_port;
	}

	/**
	 * setTcp_port(int tcp_port)
	 * @param port
	 * @return void
	 */
	public void setTcp_port(int port) {
		this.tcp_port = port;
	}

	/**
	 * getTcp_socket()
	 * @return Socket
	 */
	public Socket getTcp_socket() {
		return tcp_socket;
	}

	/**
	 * setTcp_socket(Socket tcp_socket)
	 * @param socket
	 * @return void
	 */
	public void setTcp_socket(Socket socket) {
		this.tcp_socket = socket;
	}

}
