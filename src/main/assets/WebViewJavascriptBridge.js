// JS side of the app's web bridge (X5WebView / X5MiniWebView). The page queues messages and pokes the app
// with a tsjs:// link; the app then calls _fetchQueue and reads the queue back from a tsjs://return/ link.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var SCHEME = 'tsjs://';
    var queue = [];
    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var startup = [];
    var uid = 0;
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);

    function send(message, callback) {
        if (callback) {
            var id = 'JS_CB_' + (++uid) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        queue.push(message);
        frame.src = SCHEME + '__QUEUE_MESSAGE__/';
    }

    function dispatch(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var cb = callbacks[message.responseId];
            if (cb) {
                cb(message.responseData);
                delete callbacks[message.responseId];
            }
            return;
        }
        var reply = function (data) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: data});
            }
        };
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
            var pending = startup;
            startup = null;
            for (var i = 0; i < pending.length; i++) {
                dispatch(pending[i]);
            }
        },
        send: function (data, callback) {
            send({data: data}, callback);
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        _fetchQueue: function () {
            var text = JSON.stringify(queue);
            queue = [];
            frame.src = SCHEME + 'return/_fetchQueue/' + encodeURIComponent(text);
        },
        _handleMessageFromNative: function (json) {
            if (startup) {
                startup.push(json);
            } else {
                dispatch(json);
            }
        }
    };

    var event = document.createEvent('Events');
    event.initEvent('WebViewJavascriptBridgeReady');
    event.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(event);
})();
