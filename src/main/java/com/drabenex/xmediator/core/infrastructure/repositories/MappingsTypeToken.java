package com.drabenex.xmediator.core.infrastructure.repositories;

import com.google.gson.reflect.TypeToken;

public final class MappingsTypeToken extends TypeToken {
}
