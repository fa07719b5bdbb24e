/*
 * On servlet context startup, reads the application name and description from bootstrap.yml on the
 * classpath, then walks each request mapping registered with Spring MVC and builds one JSON record
 * per mapping holding a random id, HTTP method, URL pattern, mapping name and both configuration
 * values. The records are stored in Redis as one JSON string keyed by the application name, and
 * that name is added to a JSON list under the "serviceName" key. Shutdown does nothing.
 */
package app.resource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mbap.mybatis.redis.RedisClient;
import com.mbap.mybatis.ty.service.BaseDao;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.YamlPropertiesFactoryBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.condition.PatternsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@Component("ListenerServiceResourceC")
@WebListener("ListenerServiceResource")
public class ResourceServiceListener implements ServletContextListener {
	@Autowired
	private RedisClient redisClient;
    @Autowired
    private BaseDao baseDao;
	@Override
	public void contextInitialized(ServletContextEvent contextEvent) {
		ClassPathResource resource = new ClassPathResource("bootstrap.yml"); 
		YamlPropertiesFactoryBean factoryBean = new YamlPropertiesFactoryBean(); 
		factoryBean.setResources(resource);
		Properties properties = factoryBean.getObject();
		String description = properties.getProperty("spring.application.description");
		String name = properties.getProperty("spring.application.name");
		JSONArray jsonArray = new JSONArray();
		// getRequiredWebApplicationContext throws if no Spring web context is attached to this
		// servlet context.
		RequestMappingHandlerMapping mapping = WebApplicationContextUtils
				.getRequiredWebApplicationContext(contextEvent.getServletContext())
				.getBean(RequestMappingHandlerMapping.class);
		Map<RequestMappingInfo, HandlerMethod> map = mapping.getHandlerMethods();
		Set<RequestMappingInfo> requestMappingInfos = map.keySet();
		for (RequestMappingInfo r : requestMappingInfos) {
			Set<RequestMethod> methods = r.getMethodsCondition().getMethods();
			// A mapping with no method condition is recorded as GET; with several methods each
			// pass overwrites type, so for {GET, POST} whichever the set yields last is kept.
			String type = "GET";
			if (methods.size() > 0) {
				for (RequestMethod reqMethod : methods) {
					type = reqMethod.name();
				}
			}
			String resourceName = r.getName();
			if (StringUtils.isEmpty(resourceName)) {
				resourceName = "";
			}
			PatternsRequestCondition pc = r.getPatternsCondition();
			Set<String> patterns = pc.getPatterns();
			// Likewise only the last pattern is kept, and a mapping without patterns gets an empty
			// URL.
			String resourceUrl = "";
			for (String rurl : patterns) {
				resourceUrl = rurl;

			}
			JSONObject jsonObject = new JSONObject();
			// A 32-character hex id that is regenerated on every startup.
			jsonObject.put("id", UUID.randomUUID().toString().replace("-", ""));
			jsonObject.put("type", type);
			jsonObject.put("url", resourceUrl);
			jsonObject.put("name", resourceName);
            jsonObject.put("appllicationname", description);
            jsonObject.put("servername", name);
            jsonArray.add(jsonObject);
		}
		// Without a name there is no Redis key to store under, so the records are dropped.
		if(!StringUtils.isEmpty(name)) {
    		Object obj = redisClient.get("serviceName");
    	   	JSONArray serviceNames = new JSONArray();
    		if(obj != null) {
    			serviceNames = JSONObject.parseArray(obj.toString());
    		}
    		// The contains check keeps each service name in the list once across restarts.
    		if (!serviceNames.contains(name)) {
    			serviceNames.add(name);
    			redisClient.set("serviceName", serviceNames.toJSONString());
    		}
    		// Replaces the whole record list from any earlier startup.
    		redisClient.set(name, jsonArray.toJSONString());
    	}else {
    		System.err.println("没有获取到服务名称，资源信息无法保存");
    	}
	}

	@Override
	public void contextDestroyed(ServletContextEvent contextEvent) {

	}

}
