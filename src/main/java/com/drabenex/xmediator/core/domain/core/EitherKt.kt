/*
 * Builders, accessors and combinators for Either. The transforming ones act on a success and pass
 * an error through unchanged, except those named for errors.
 */
@file:JvmName("EitherKt")

package com.drabenex.xmediator.core.domain.core

internal inline fun <E> error(error: E): Either.Error<E, Nothing> = Either.Error(error)

/**
 * Exactly one side is set, unless the held value is itself null.
 */
internal inline val <L, R> Either<L, R>.toPair: Pair<L?, R?>
    get() = when (this) {
        is Either.Error -> Pair(error, null)
        is Either.Success -> Pair(null, value)
    }

/**
 * A null result cannot tell an error apart from a success holding null.
 */
internal inline val <L, R> Either<L, R>.value: R?
    get() = when (this) {
        is Either.Error -> null
        is Either.Success -> value
    }

internal inline val <L, R> Either<L, R>.isSuccess: Boolean
    get() = when (this) {
        is Either.Error -> false
        is Either.Success -> true
    }

internal inline fun <T> success(value: T): Either.Success<Nothing, T> = Either.Success(value)

internal inline fun <L, R, B> Either<L, R>.map(f: (R) -> B): Either<L, B> = when (this) {
    is Either.Error -> error(error)
    is Either.Success -> success(f(value))
}

/**
 * Always calls f, passing null on error, and returns its result unwrapped.
 */
internal inline fun <L, R, B> Either<L, R>.mapOrNull(f: (R?) -> B): B = when (this) {
    is Either.Error -> f(null)
    is Either.Success -> f(value)
}

internal inline fun <L, R, B> Either<L, R>.flatMap(f: (R) -> Either<L, B>): Either<L, B> = when (this) {
    is Either.Error -> error(error)
    is Either.Success -> f(value)
}

/**
 * An error from f replaces the success. Otherwise the original value is kept.
 */
internal inline fun <L, R> Either<L, R>.alsoOnSuccess(f: (R) -> Either<L, Unit>): Either<L, R> = when (this) {
    is Either.Error -> error(error)
    is Either.Success -> f(value).flatMap { success(value) }
}

/**
 * f runs only on error. If it fails, its error replaces the original one.
 */
internal inline fun <L, R> Either<L, R>.doOnError(f: () -> Either<L, Unit>): Either<L, R> = when (this) {
    is Either.Error -> f().flatMap { error(error) }
    is Either.Success -> success(value)
}

/**
 * f may recover by returning a success, and the error type may change.
 */
internal inline fun <L, R, T> Either<L, R>.mapOnError(f: (L) -> Either<T, R>): Either<T, R> = when (this) {
    is Either.Error -> f(error)
    is Either.Success -> success(value)
}

/**
 * This and the top-level success both compile to a static method taking one object, so the JVM
 * name keeps them apart.
 */
@JvmName("toSuccess")
internal inline fun <T> T.success(): Either.Success<Nothing, T> = Either.Success(this)

@JvmName("toError")
internal inline fun <E> E.error(): Either.Error<E, Nothing> = Either.Error(this)

internal inline fun <L, R> Either<L, R>.onSuccess(f: (R) -> Unit): Either<L, R> = also {
    if (it is Either.Success) f(it.value)
}

internal inline fun <L, R> Either<L, R>.onError(f: (L) -> Unit): Either<L, R> = also {
    if (it is Either.Error) f(it.error)
}
