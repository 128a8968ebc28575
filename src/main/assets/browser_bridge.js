(function () {
    if (window.WebViewJavascriptBridge) return;
    var callbacks = {}, seq = 0;
    window.WebViewJavascriptBridge = {
        callHandler: function (name, data, callback) {
            var id = callback ? 'cb_' + (++seq) : '';
            if (callback) callbacks[id] = callback;
            location.href = 'yy://' + encodeURIComponent(name || '') + '/' + id + '/' + encodeURIComponent(JSON.stringify(data));
        },
        _handleMessageFromNative: function (message) {
            var cb = callbacks[message.responseId];
            if (cb) { delete callbacks[message.responseId]; cb(message.responseData); }
        }
    };
})();
