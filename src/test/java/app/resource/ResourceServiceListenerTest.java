/*
 * Checks that starting the web application publishes each request mapping to Redis under the
 * service's key, with method, name, server and application labels, and that running the listener's
 * start hook again keeps the service listed only once.
 */
package app.resource;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.context.annotation.Import;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.WebApplicationContext;

@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@Import(ResourceServiceListenerTest.Orders.class)
class ResourceServiceListenerTest {
	/**
	 * Adds a POST route with a mapping name, giving the published record a known url, method and
	 * name to look for.
	 */
	@RestController
	static class Orders {
		@PostMapping(path = "/orders", name = "create order")
		void create() {
		}
	}

	@Autowired
	private ResourceServiceListener listener;
	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private WebApplicationContext context;

	@Test
	void startPublishesMappingsAndNameOnce() {
		// Reads the records written during startup and picks the one for /orders; orElseThrow
		// fails the test if it was not published.
		JSONObject order = JSON.parseArray(redis.opsForValue().get("resource-service"), JSONObject.class)
				.stream().filter(r -> "/orders".equals(r.getString("url"))).findFirst().orElseThrow();
		assertThat(order.getString("type")).isEqualTo("POST");
		assertThat(order.getString("name")).isEqualTo("create order");
		assertThat(order.getString("servername")).isEqualTo("resource-service");
		assertThat(order.getString("appllicationname")).isEqualTo("Resource service");
		assertThat(order.getString("id")).matches("[0-9a-f]{32}");

		// Startup has already run this hook once, so this second call is what the once-only check
		// exercises.
		listener.contextInitialized(new ServletContextEvent(context.getServletContext()));
		assertThat(JSON.parseArray(redis.opsForValue().get("serviceName"), String.class))
				.containsOnlyOnce("resource-service");
	}
}
