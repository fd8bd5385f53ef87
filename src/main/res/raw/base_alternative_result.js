// Script of the alternative result header page. A tap on the page reaches the app through the
// view's own touch listener; the server's content may call appActions for its links.
function onClickHandler() {
}
