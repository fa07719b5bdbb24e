// Stand-in for the platform's Redis client, which is not to be had: only what the listener calls,
// handed on to Spring Data Redis, connected by Spring Boot's spring.redis.* settings.
package com.mbap.mybatis.redis;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisClient {
	@Autowired
	private StringRedisTemplate redisTemplate;

	public Object get(String key) {
		return redisTemplate.opsForValue().get(key);
	}

	public void set(String key, String value) {
		redisTemplate.opsForValue().set(key, value);
	}
}
