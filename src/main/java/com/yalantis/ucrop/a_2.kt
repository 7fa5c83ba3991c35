package com.yalantis.ucrop

typealias a_2 = analytics.EventInvoker
