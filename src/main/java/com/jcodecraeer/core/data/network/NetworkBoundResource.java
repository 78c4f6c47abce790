/*
 * Combines a database read with an optional network fetch into one Observable of the API-shaped
 * result. On subscription it reads from loadFromDb and passes each value to shouldFetch. That
 * check either emits the value converted by convertToApiForm, or runs createCall, saves the reply
 * with saveCallResult and emits that reply. The first value emitted completes the stream and
 * disposes the database subscription.
 */
package com.jcodecraeer.core.data.network;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class NetworkBoundResource<ResultType, ResultTypeApi> {


    /**
     * Built once in the constructor and returned by getFinalData; the Observable is cold, so each
     * subscription reruns the database read and any fetch.
     */
    private Observable<ResultTypeApi> resultApi;

    private Object tag;


    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public Observable<ResultTypeApi> getFinalData() {
        return resultApi;
    }

    /**
     * Receives each value read from the database; returning true sends the request, and false
     * emits the stored value instead.
     */
    protected abstract boolean shouldFetch(ResultType data);

    protected abstract Flowable<ResultType> loadFromDb();

    protected abstract Observable<ResultTypeApi> createCall();

    protected abstract void saveCallResult(ResultTypeApi item);

    protected abstract ResultTypeApi convertToApiForm(ResultType data);

    public NetworkBoundResource() {
        // Emits the cached data, or fetches and saves fresh data when shouldFetch asks for it; a failed
        // fetch ends with its error. Disposing the result disposes the database subscription.
        resultApi = Observable.create(new ObservableOnSubscribe<ResultTypeApi>() {
            @Override
            public void subscribe(ObservableEmitter<ResultTypeApi> e) throws Exception {
                loadFromDb().toObservable().subscribe(new Observer<ResultType>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so both branches can stop the database stream once they have
                        // emitted; onSubscribe runs before onNext, so it is set by then.
                        disposable = d;
                        e.setDisposable(d);
                    }

                    @Override
                    public void onNext(ResultType result) {
                        if (shouldFetch(result)) {
                            // doOnNext runs saveCallResult before the inner observer forwards the
                            // reply, so the data is stored before subscribers see it.
                            createCall().doOnNext(new Consumer<ResultTypeApi>() {
                                @Override
                                public void accept(ResultTypeApi result) throws Exception {
                                    saveCallResult(result);
                                }
                            }).subscribe(new Observer<ResultTypeApi>() {
                                @Override
                                public void onSubscribe(Disposable d) {


                                }

                                @Override
                                public void onNext(ResultTypeApi result) {
                                    e.onNext(result);
                                    // Only the first reply is forwarded, because the emitter
                                    // ignores any later items after onComplete.
                                    e.onComplete();
                                    disposable.dispose();
                                }

                                @Override
                                public void onError(Throwable t) {
                                    disposable.dispose();
                                    e.onError(t);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        } else {
                            // The cached value is reshaped with convertToApiForm so both branches
                            // emit the same ResultTypeApi type.
                            e.onNext(convertToApiForm(result));
                            e.onComplete();
                            disposable.dispose();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });


            }
        });
    }


}
