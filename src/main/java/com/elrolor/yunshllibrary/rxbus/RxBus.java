/*
 * One process-wide bus: send pushes any object into a publish subject wrapped to serialize calls
 * from several threads, and subscribers filter the stream by type.
 */
package com.elrolor.yunshllibrary.rxbus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 事件总线：send发送事件，toObserverable按类型订阅。
 * 事件在发送线程上交给订阅者；订阅者在页面销毁时自行unsubscribe。
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    /**
     * PublishSubject delivers only events sent after subscribing; late subscribers get no replay.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    private RxBus() {
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    /**
     * 只接收该类型的事件
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        // ofType also passes instances of subclasses of the given type.
        return bus.ofType(eventType);
    }
}
