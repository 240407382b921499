/*
 * Kotlin Function0 whose invoke returns a receiver parameter of the stored descriptor: kind 0
 * gives the dispatch receiver, kind 1 the extension receiver, and any other kind throws.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

public final class ReceiverParameterProvider extends Lambda implements Function0 {
    // Selects the dispatch (0) or extension (1) receiver lookup
    public final int kind;
    /**
     * Cast to CallableMemberDescriptor on every invoke, so another type fails there with
     * ClassCastException, not in the constructor.
     */
    public final Object descriptor;

    @Override
    public final Object invoke() {
        if (this.kind != 0) {
            if (this.kind != 1) {
                // throw null raises a NullPointerException.
                throw null;
            }
            ReceiverParameterDescriptor extensionReceiverParameter = ((CallableMemberDescriptor) this.descriptor).getExtensionReceiverParameter();
            if (extensionReceiverParameter != null) {
                return extensionReceiverParameter;
            }
            // A missing receiver is never returned as null. It goes to Intrinsics.throwNpe(), and the method
            // then throws.
            Intrinsics.throwNpe();
            throw null;
        }
        // The kind 0 path applies the same null check as the extension branch, here to the
        // dispatch receiver.
        ReceiverParameterDescriptor dispatchReceiverParameter = ((CallableMemberDescriptor) this.descriptor).getDispatchReceiverParameter();
        if (dispatchReceiverParameter != null) {
            return dispatchReceiverParameter;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public ReceiverParameterProvider(int kind, Object descriptor) {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
        this.kind = kind;
        this.descriptor = descriptor;
    }
}
