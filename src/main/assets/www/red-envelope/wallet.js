// The wallet pages' calls to the app: the wallet server through the network plugin, at the server and with the token
// that the app gives, and an envelope's detail screen.
function walletExec(service, action, args) {
    return new Promise(function (resolve, reject) {
        cordova.exec(function (answer) {
            resolve(typeof answer === 'string' ? JSON.parse(answer) : answer);
        }, reject, service, action, args ? [args] : []);
    });
}

/** The result of a GET of the wallet server's path, for the logged-in user. */
function walletGet(path) {
    return Promise.all([walletExec('UserAuthPlugin', 'getServerInfo'), walletExec('UserAuthPlugin', 'getAccessToken')]).then(function (got) {
        return walletExec('W6sNetworkPlugin', 'request', {url: got[0].api_url + path + '?access_token=' + got[1].access_token});
    }).then(function (response) {
        var body = typeof response.data === 'string' ? JSON.parse(response.data) : response.data;
        if (0 !== body.status) {
            throw body.message;
        }
        return body.result;
    });
}

/** Lists the envelopes of the path in the list element, each row opening the envelope's detail. */
function showEnvelopes(path, listId) {
    var list = document.getElementById(listId);
    walletGet(path).then(function (envelopes) {
        list.textContent = envelopes.length ? '' : 'None';
        envelopes.forEach(function (envelope) {
            var row = document.createElement('li');
            row.textContent = new Date(envelope.time).toLocaleString() + '  ' + (envelope.remark || 'Red envelope') + '  '
                + ('IN' === envelope.direction ? '+' : '-') + (envelope.amount / 100).toFixed(2);
            row.onclick = function () {
                walletExec('WalletPlugin', 'routeRedEnvelopeDetail', {transaction_id: envelope.transaction_id});
            };
            list.appendChild(row);
        });
    }, function (error) {
        list.textContent = 'Could not load: ' + error;
    });
}
