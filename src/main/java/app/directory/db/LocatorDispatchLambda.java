package app.directory.db;

import com.tencent.cloud.smh.user.model.SMHMediaLocator;

import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * 按 caseIndex 分派的 `Function1`：把捕获的 DAO、定位和新名字交给 AlteTixDao 的默认实现（在事务里执行）。
 */
public final class LocatorDispatchLambda implements Function1 {
    public final AlteTixDao2 receiver;
    public final SMHMediaLocator locator;
    public final String name;
    public final int caseIndex;

    public LocatorDispatchLambda(AlteTixDao2 receiver, SMHMediaLocator locator, String name, int caseIndex) {
        this.receiver = receiver;
        this.locator = locator;
        this.name = name;
        this.caseIndex = caseIndex;
    }

    @Override
    public Object invoke(Object arg) {
        Objects.requireNonNull(receiver);
        // 0: 重命名
        return AlteTixDao.DefaultImpls.renameMedia(receiver, locator, name, (Continuation) arg);
    }
}
