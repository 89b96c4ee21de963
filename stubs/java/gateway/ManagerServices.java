/*
 * 替身：借贷平台服务器的业务（第二阶段补全）。Stand-in for the lending platform's services.
 */
package gateway;

import gateway.GatewayServer.Service;

import java.util.Map;

public class ManagerServices {

	static void register(Map<String, Service> s) {
	}
}
