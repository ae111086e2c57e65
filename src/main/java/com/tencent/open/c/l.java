/*
 * Abstract log sink with a settable level, enabled switch and k value. The e method passes a
 * record to the subclass's b only while enabled and when the static call e.a returns true for the
 * stored and record levels; volatile fields make level and switch changes visible across threads.
 */
package com.tencent.open.c;

public abstract class l
{
	private volatile int b = d.a ;

	private volatile boolean c = true;

	private k config = k.a;

	public l() {
		this( d.a, true, k.a );
	}

	public l( int level, boolean enabled, k config ) {
		this.a( level );
		this.d( enabled );
		this.c( config );
	}

	public void a( int level ) {
		this.b = level;
	}

	public void c( k config ) {
		this.config = config;
	}

	public void d( boolean enabled ) {
		this.c = enabled;
	}

	public void e( int level, Thread t, long millis, String tag, String msg, Throwable thrown ) {
		if( this.f() && e.a( this.b, level ) ) {
			this.b( level, t, millis, tag, msg, thrown );
		}
	}

	public boolean f() {
		return this.c;
	}

	public k g() {
		return this.config;
	}

	protected abstract void b(int level, Thread t, long millis, String tag,
			String msg, Throwable thrown);
}
