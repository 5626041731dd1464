/*
 * Gson type token that carries the full generic map type, used to deserialize stored mappings.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class MappingsTypeToken extends TypeToken<Map<String, MediationNetworkMappingSerializable>> {
}
