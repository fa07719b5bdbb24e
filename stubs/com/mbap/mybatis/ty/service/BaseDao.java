// Stand-in for the platform's data access service, which is not to be had: the listener only has it
// injected.
package com.mbap.mybatis.ty.service;

import org.springframework.stereotype.Component;

@Component
public class BaseDao {
}
