package unnamed;

import android.util.Log;

public final class AndroidLogger implements Logger {
	
	private int logLevel;
	
	/**
	 * <font lang="ja">ロガーを作成する</font>
	 * @param logLevel ログの優先度（android.util.Log の定数）
	 */
	public AndroidLogger(int logLevel) {
		this.logLevel = logLevel;
	}
	
	/**
	 * <font lang="ja">ロガーを作成する。ログの優先度はInfoとなる。</font>
	 */
	public AndroidLogger() {
		// The default threshold drops VERBOSE and DEBUG output.
		this.logLevel = Log.INFO;
	}

	/** 
	 * <font lang="ja">ログ吐き出しレベルを確認する</font>
	 * @param tag ログのtag
	 * @param level 確認するレベル
	 * @return true ログを出力する場合
	 */
	@Override public final boolean isLoggable(String tag, int level)
	{
		// Higher constants mean higher severity, so with INFO set, WARN and ERROR pass and DEBUG
		// and VERBOSE do not. The tag is ignored.
		return logLevel <= level;
	}

	/* ログ吐き出しレベルを取得する (non-Javadoc)
	 * @see unnamed.Logger#getLogLevel()
	 */
	@Override public final int getLogLevel()
	{
		return logLevel;
	}
	
    /** 
     * <font lang="ja">ログ・レベルを設定する</font>
     * @param logLevel ログのレベル
	 */
	@Override public final void setLogLevel(int logLevel)
	{
		// Takes effect on the next call; all later checks read this field.
		this.logLevel = logLevel;
	}

    /** 
     * <font lang="ja">Debugレベルでログを吐き出す。isLoggable(tag, Log.DEBUG) が true の場合は、Log.d() と同じ。</font>
     * @param tag ログのtag
     * @param message 出力するメッセージ
     * @param t 出力する例外
     */
	@Override public final void d(String tag, String message, Throwable t)
	{
		if(isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, message, t);
		}
	}

    /** 
     * <font lang="ja">Verboseレベルでログを吐き出す。isLoggable(tag, Log.VERBOSE) が true の場合は、Log.v() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
     * @param t 出力する例外
	 */
	@Override public final void v(String tag, String message, Throwable t)
	{
		if(isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, message, t);
		}
	}

    /**
     * <font lang="ja">Informationレベルでログを吐き出す。isLoggable(tag, Log.INFO) が true の場合は、Log.i() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
     * @param t 出力する例外
	 */
	@Override public final void i(String tag, String message, Throwable t)
	{
		if(isLoggable(tag, Log.INFO)) {
			Log.i(tag, message, t);
		}
	}

    /** 
     * <font lang="ja">Warningレベルでログを吐き出す。isLoggable(tag, Log.WARN) が true の場合は、Log.w() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
     * @param t 出力する例外
	 */
	@Override public final void w(String tag, String message, Throwable t)
	{
		if(isLoggable(tag, Log.WARN)) {
			Log.w(tag, message, t);
		}
	}

    /** 
     * <font lang="ja">Errorレベルでログを吐き出す。isLoggable(tag, Log.ERROR) が true の場合は、Log.e() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
     * @param t 出力する例外
	 */
	@Override public final void e(String tag, String message, Throwable t)
	{
		if(isLoggable(tag, Log.ERROR)) {
			Log.e(tag, message, t);
		}
	}

    /** 
     * <font lang="ja">Debugレベルでログを吐き出す。isLoggable(tag, Log.DEBUG) が true の場合は、Log.d() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
	 */
	@Override public final void d(String tag, String message)
	{
		// A null Throwable goes to Log.d; the two-argument forms all delegate this way, so
		// filtering stays in one place.
		d(tag, message, null);
	}

    /** 
     * <font lang="ja">Verboseレベルでログを吐き出す。isLoggable(tag, Log.VERBOSE) が true の場合は、Log.v() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
	 */
	@Override public final void v(String tag, String message)
	{
		v(tag, message, null);
	}

    /** 
     * <font lang="ja">Informationレベルでログを吐き出す。isLoggable(tag, Log.INFO) が true の場合は、Log.i() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
	 */
	@Override public final void i(String tag, String message)
	{
		i(tag, message, null);
	}

    /** 
     * <font lang="ja">Warningレベルでログを吐き出す。isLoggable(tag, Log.WARN) が true の場合は、Log.w() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
	 */
	@Override public final void w(String tag, String message)
	{
		w(tag, message, null);
	}

    /** 
     * <font lang="ja">Errorレベルでログを吐き出す。isLoggable(tag, Log.ERROR) が true の場合は、Log.e() と同じ。</font>
	 * @param tag ログのtag
     * @param message 出力するメッセージ
	 */
	@Override public final void e(String tag, String message)
	{
		e(tag, message, null);
	}

	/*
	 *  (非 Javadoc)
	 * 「isLoggable」が false の場合は、ログは吐き出されない
	 * @see unnamed.Logger#log(int, java.lang.String, java.lang.String)
	 */
	@Override public final void log(int level, String tag, String message)
	{
		log(level, tag, message, false);
	}

	/*
	 *  (非 Javadoc)
	 * @see unnamed.Logger#log(int, java.lang.String, java.lang.String, boolean)
	 */
	@Override public final void log(int level, String tag, String message, boolean forceLog)
	{
		// forceLog bypasses the threshold. level is passed to Log.println unchecked, so it must be
		// an android.util.Log priority constant.
		if(forceLog || isLoggable(tag, level)) {
			Log.println(level, tag, message);
		}
	}

}
