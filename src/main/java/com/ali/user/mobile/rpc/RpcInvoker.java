/*
 * Runs one proxied RPC call from start to end. It rejects the main thread, requires OperationType,
 * numbers the call, runs the pre-interceptors, serializes the request through the handler, sends
 * it and deserializes the reply. An RpcException with code 0 gets one retry through the DNS
 * transport. Post-interceptors then run and the result is read from a thread-local. The
 * thread-locals are static, so they are shared by all invoker instances but are separate for each
 * thread.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.protocol.Deserializer;
import com.ali.user.mobile.rpc.protocol.Serializer;
import com.ali.user.mobile.rpc.transport.RpcCaller;
import com.ali.user.mobile.util.ThreadUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RpcInvoker {
    /**
     * Holds the result for the current thread's call; it is cleared at the start of each invoke
     * and interceptors may change it.
     */
    private static final ThreadLocal<Object> resultHolder = new ThreadLocal<Object>();
    /**
     * Filled by preHandle interceptors. The serializer reads it, and it is cleared after a
     * transport call succeeds.
     */
    private static final ThreadLocal<Map<String, Object>> extParamHolder = new ThreadLocal<Map<String, Object>>();
    /**
     * Counter for each invoker; the first call gets id 1. Ids are used up even when a call fails,
     * and the DNS retry reuses the id of the failed attempt.
     */
    private AtomicInteger callIdCounter = new AtomicInteger();

    private RpcClient rpcFactory;

    public RpcInvoker(RpcClient rpcFactory) {
        this.rpcFactory = rpcFactory;
    }

    public Object invoke(BaseRpcHandler handler, final Object proxy, final Class<?> clazz, final Method method, final Object[] args) {
        // Checked before anything else, so nothing is cleared or counted for a rejected call.
        if (ThreadUtil.checkMainThread()) {
            throw new IllegalThreadStateException("can't in main thread call rpc .");
        }
        OperationType operationType = method.getAnnotation(OperationType.class);
        Type retType = method.getGenericReturnType();
        // Clears leftovers from an earlier call on this thread before the interceptors can see
        // them.
        resultHolder.set(null);
        extParamHolder.set(null);
        String data;
        Annotation[] annotations =  method.getAnnotations();
        if (operationType == null) {
            throw new IllegalStateException("OperationType must be set.");
        }

        String operationTypeValue = operationType.value();
        int id = this.callIdCounter.incrementAndGet();

        // Runs outside the try, so the code 9 exception from a vetoing preHandle reaches the
        // caller as is, with no operation type set and no retry.
        runPreHandle(proxy, clazz, method, args, annotations);
        try{
            data = callTransport(handler, method, args, operationTypeValue, id);
            Deserializer deserializer = handler.getDeserializer(retType, data);
            Object result = deserializer.parser();
            // For a void method the deserialized value is dropped, and the holder keeps whatever a
            // preHandle interceptor put there, or null.
            if (retType != void.class) {
                resultHolder.set(result);
            }
        }catch (RpcException exception) {
            // code 0: retry through the DNS fallback transport
            if(exception.getCode()==0){
                // The retry uses the same id. Since callTransport clears extParamHolder only after
                // a success, any ext params are sent again.
                data = null;
                try{
                    data = callDnsTransport(handler, method, args, operationTypeValue, id);
                    Deserializer deserializer = handler.getDeserializer(retType, data);
                    Object result = deserializer.parser();
                    if (retType != void.class) {
                        resultHolder.set(result);
                    }
                }catch (RpcException exception2){
                    exception2.setOperationType(operationTypeValue);
                    // Thrown from inside a catch block, so the sibling catch (Exception) below
                    // doesn't wrap it and it escapes with its own code.
                    throwRpcException(exception2);
                }catch (Exception e){
                    // Any other failure of the retry, such as a parse error, becomes code 10 with
                    // the exception's text.
                    throw new RpcException(10, String.valueOf(e));
                }

            }else {
                // Only code 0 is retried; every other code is stamped with the operation type and
                // rethrown.
                exception.setOperationType(operationTypeValue);
                throwRpcException(exception);
            }
        }catch (Exception e){
            // Non-RPC failures of the first attempt, including deserializer errors, become code 10
            // and are never retried.
            throw new RpcException(10, String.valueOf(e));
        }
        // Runs only when no exception escaped. An interceptor here can replace the result or
        // veto it.
        runPostHandle(proxy, clazz, method, args, annotations);
        // Null for void methods or when nothing was set.
        return resultHolder.get();
    }

    /**
     * The first interceptor that returns false throws a code 9 exception, so the interceptors
     * after it don't run and the return false is never reached.
     */
    private void runPreHandle(final Object proxy, final Class<?> clazz, final Method method, final Object[] args, Annotation[] annotations) {
        dispatchInterceptors(annotations, new Handle() {
            @Override
            public boolean handle(RpcInterceptor interceptor, Annotation annotation) throws RpcException {
                 if (!interceptor.preHandle(proxy, resultHolder, clazz, method, args, annotation, extParamHolder, rpcFactory)) {
                	 throwRpcException(new RpcException(Integer.valueOf(9), interceptor+"preHandle stop this call."));
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Walks the annotations in the order getAnnotations returns them and skips any with no
     * registered interceptor. It returns true when none applies, for example with annotations
     * {OperationType, X} and only X registered, just X's interceptor runs.
     */
    private boolean dispatchInterceptors(Annotation[] annotations, Handle handle) throws RpcException {
        boolean ret = true;
        for (Annotation annotation : annotations) {
            Class<? extends Annotation> c = annotation.annotationType();
            RpcInterceptor interceptor = rpcFactory.findRpcInterceptor(c);
            if (interceptor != null) {
                ret = handle.handle(interceptor, annotation);
                if (!ret) {
                    return ret;
                }
            }
        }
        return ret;
    }

    /**
     * Same veto rule as runPreHandle, but it runs only after a successful call.
     */
    private void runPostHandle(final Object proxy, final Class<?> clazz, final Method method, final Object[] args, Annotation[] annotations) throws RpcException {
        dispatchInterceptors(annotations, new Handle() {
            @Override
            public boolean handle(RpcInterceptor interceptor, Annotation annotation) throws RpcException {
            	  if (!interceptor.postHandle(proxy, resultHolder, clazz, method, args, annotation, rpcFactory)) {
                  	 throwRpcException(new RpcException(Integer.valueOf(9), interceptor+ "postHandle stop this call."));
                     return false;
                  }
                return true;
            }
        });
    }

    /**
     * A non-RPC exception of the transport is thrown on as an RpcException of code 10, as invoke
     * does for other failures.
     */
    private String callTransport(BaseRpcHandler handler, Method method, Object[] args, String operationTypeValue, int id) throws RpcException {
        Serializer serializer = handler.getSerializer(id, operationTypeValue, args);
        // Ext params are attached only when a preHandle interceptor supplied them.
        if(extParamHolder.get()!=null){
            serializer.setExtParam(extParamHolder.get());
        }
        Object packet = serializer.packet();
        RpcCaller caller = handler.getTransport(method, packet);
        // This empty default never reaches the caller on failure, because every catch branch
        // throws.
        String data = "";
        try {
            data = (String) caller.call();
        } catch (RpcException e){
            throwRpcException(e);
        }catch (Exception e) {
            e.printStackTrace(); 
            throw new RpcException(10, String.valueOf(e));
        }

        // Reached only after a successful call, so a failed call leaves the ext params in place
        // for the DNS retry.
        extParamHolder.set(null);

        return data;
    }

    /**
     * Same steps as callTransport, but the request goes through the handler's IP-based transport.
     */
    private String callDnsTransport(BaseRpcHandler handler, Method method, Object[] args, String operationTypeValue, int id) throws RpcException {
        Serializer serializer = handler.getSerializer(id, operationTypeValue, args);
        if(extParamHolder.get()!=null){
            serializer.setExtParam(extParamHolder.get());
        }
        Object packet = serializer.packet();
        RpcCaller caller = handler.getDNSTransport(method, packet);
        String data = "";
        try {
            data = (String) caller.call();
        } catch (RpcException e){
            throwRpcException(e);
        }catch (Exception e) {
            e.printStackTrace();
            throw new RpcException(10, String.valueOf(e));
        }

        extParamHolder.set(null);

        return data;
    }


    /**
     * RpcException needs no throws clause here, which means it is unchecked.
     */
    private void throwRpcException(final RpcException exception) {
    	throw exception;
    }

    /**
     * Callback that lets pre- and post-handling share one dispatch loop.
     */
    private interface Handle {
        boolean handle(RpcInterceptor interceptor, Annotation annotation) throws RpcException;
    }
}
