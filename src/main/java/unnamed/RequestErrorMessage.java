/*
 * Kotlin Function0 that builds a log message from a stored throwable: kinds 0 and 2 produce the
 * same execution-error text, kind 1 gives a failure line, and any other kind throws.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.github.kittinunf.fuel.core.FuelError;

public final class RequestErrorMessage extends Lambda implements Function0 {
    // Selects which of the merged message lambdas runs
    public final int kind;
    public final Object throwable;

    @Override
    public final Object invoke() {
        StringBuilder sb;
        int i = this.kind;
        // Prefix shared by kinds 0 and 2, followed by the throwable's string form.
        String str = "[RequestTask] execution error\n\r\t";
        if (i != 0) {
            Object obj = this.throwable;
            if (i == 1) {
                sb = new StringBuilder();
                sb.append("[RequestTask] on failure (interrupted=");
                Throwable th = (Throwable) obj;
                // Throwables that are not a FuelError are nulled here so the cast below cannot
                // fail; a FuelError whose getCausedByInterruption is true gives "[RequestTask] on
                // failure (interrupted=true)".
                if (!(th instanceof FuelError)) {
                    th = null;
                }
                FuelError failure = (FuelError) th;
                // Shows the interrupted flag when the throwable is a FuelError. Otherwise it shows the
                // throwable itself.
                return sb.append(failure != null ? Boolean.valueOf(failure.getCausedByInterruption()) : obj)
                        .append(')').toString();
            } else if (i == 2) {
                sb = new StringBuilder();
                sb.append(str);
                sb.append((Throwable) obj);
                return sb.toString();
            } else {
                // Kinds other than 0, 1 and 2 end in a NullPointerException from throw null.
                throw null;
            }
        } else {
            sb = new StringBuilder();
            sb.append(str);
            sb.append((Throwable) this.throwable);
            return sb.toString();
        }
    }

    public RequestErrorMessage(int kind, Object throwable) {
        // Arity 0 for Function0.
        super(0);
        this.kind = kind;
        this.throwable = throwable;
    }
}
