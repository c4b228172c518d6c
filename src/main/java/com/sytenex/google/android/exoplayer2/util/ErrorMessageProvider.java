package com.sytenex.google.android.exoplayer2.util;

import android.util.Pair;

/**
 * Provides error messages for exceptions in the context of media playbacks.
 *
 * @param <T> The type of throwable this provider can provide reasonable errors for.
 */
public interface ErrorMessageProvider<T extends Exception> {

  /**
   * Returns an error code and a corresponding error message for the provided {@link Exception}.
   *
   * @param throwable The {@link Exception}.
   * @return The error code and message.
   */
  Pair<Integer, String> getErrorMessage(T throwable);
}
