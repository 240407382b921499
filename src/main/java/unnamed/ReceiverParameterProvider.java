package unnamed;

import d.a0.b.a;
import d.a0.c.i_2;
import d.a0.c.j_2;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;

public final class ReceiverParameterProvider extends j_2 implements a {
    // Selects the dispatch (0) or extension (1) receiver lookup
    public final int kind;
    public final Object descriptor;

    @Override
    public final Object invoke() {
        // Kind 0 reads the dispatch receiver and kind 1 the extension receiver. Any other kind
        // throws a NullPointerException.
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            ReceiverParameterDescriptor extensionReceiverParameter = ((CallableMemberDescriptor) this.descriptor).getExtensionReceiverParameter();
            if (extensionReceiverParameter != null) {
                return extensionReceiverParameter;
            }
            // A missing receiver is never returned as null. It goes to i_2.b(), and the method
            // then throws.
            i_2.b();
            throw null;
        }
        ReceiverParameterDescriptor dispatchReceiverParameter = ((CallableMemberDescriptor) this.descriptor).getDispatchReceiverParameter();
        if (dispatchReceiverParameter != null) {
            return dispatchReceiverParameter;
        }
        i_2.b();
        throw null;
    }

    public ReceiverParameterProvider(int i, Object obj) {
        super(0);
        this.kind = i;
        this.descriptor = obj;
    }
}
