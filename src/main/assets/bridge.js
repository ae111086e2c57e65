// 投票 JS 桥：BridgeSystemWebView 在页面加载完成后注入本脚本。
// 页面调用原生：WebViewJavascriptBridge.callHandler(name, data, callback)
// 原生调用页面：WebViewJavascriptBridge.registerHandler(name, function (data, reply) {...})
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var uniqueId = 1;

    function toText(data) {
        return data == null || typeof data === 'string' ? data : JSON.stringify(data);
    }

    function post(message) {
        window.ToupiaoNative.postMessage(JSON.stringify(message));
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    function callHandler(handlerName, data, responseCallback) {
        var message = {handlerName: handlerName, data: toText(data)};
        if (responseCallback) {
            message.callbackId = 'page_' + (uniqueId++);
            callbacks[message.callbackId] = responseCallback;
        }
        post(message);
    }

    function _handleMessageFromNative(message) {
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var handler = handlers[message.handlerName];
        if (handler) {
            handler(message.data, function (data) {
                if (message.callbackId) {
                    post({responseId: message.callbackId, responseData: toText(data)});
                }
            });
        }
    }

    window.WebViewJavascriptBridge = {
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(event);
})();
