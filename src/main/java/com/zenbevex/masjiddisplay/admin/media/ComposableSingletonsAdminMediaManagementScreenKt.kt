package com.zenbevex.masjiddisplay.admin.media

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Shared composable lambda instances used by the admin media management screen
object `ComposableSingletons$AdminMediaManagementScreenKt` {
    /**
     * Each field is built once when the object initializes and is then shared by every caller. The
     * screen therefore gets the same lambda object on every recomposition instead of a fresh one.
     * The first argument is the lambda's key in the composition. false marks it as untracked.
     */
    @JvmField
    var lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(2089826911,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>
    @JvmField
    var lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(1831575294,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$4`.INSTANCE) as Function2<Composer, Int, Unit>
    @JvmField
    var lambda_3: Function2<Composer, Int, Unit> = composableLambdaInstance(-783725171,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$5`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * The Function3 fields take a RowScope receiver, so their content is laid out inside a row.
     * The Function2 fields take only the Composer and the Int change flags.
     */
    @JvmField
    var lambda_4: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-759963723,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$6`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    @JvmField
    var lambda_5: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1535124612,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$7`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    @JvmField
    var lambda_6: Function2<Composer, Int, Unit> = composableLambdaInstance(729621769,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$8`.INSTANCE) as Function2<Composer, Int, Unit>
    @JvmField
    var lambda_7: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(303040874,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$9`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    @JvmField
    var lambda_8: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1152507269,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$10`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    @JvmField
    var lambda_9: Function2<Composer, Int, Unit> = composableLambdaInstance(-1146830634,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$11`.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * Field numbers do not follow the INSTANCE class suffixes: lambda_10 and lambda_11 use $2 and
     * $3. Match a field to its body by the class named, not by its number.
     */
    @JvmField
    var lambda_10: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-265735584,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$2`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    @JvmField
    var lambda_11: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-328071064,
            false, `ComposableSingletons$AdminMediaManagementScreenKt$3`.INSTANCE) as Function3<RowScope, Composer, Int, Unit>

    /**
     * These getters return the shared var directly. Reassigning a field changes what every later
     * caller receives.
     */
    internal fun getLambda_1(): Function2<Composer, Int, Unit> {
        return lambda_1
    }

    internal fun getLambda_10(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_10
    }

    internal fun getLambda_11(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_11
    }

    internal fun getLambda_2(): Function2<Composer, Int, Unit> {
        return lambda_2
    }

    internal fun getLambda_3(): Function2<Composer, Int, Unit> {
        return lambda_3
    }

    internal fun getLambda_4(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_4
    }

    internal fun getLambda_5(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_5
    }

    internal fun getLambda_6(): Function2<Composer, Int, Unit> {
        return lambda_6
    }

    internal fun getLambda_7(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_7
    }

    internal fun getLambda_8(): Function3<RowScope, Composer, Int, Unit> {
        return lambda_8
    }

    internal fun getLambda_9(): Function2<Composer, Int, Unit> {
        return lambda_9
    }
}
